/*
 * Reads and writes CasinoLobbyGamingTableData as a JSON object through Moshi. fromJson walks the
 * object's names, and each recognised name picks one of two shared nullable adapters to fill a
 * local variable. The data object is built from those locals, so any field absent from the input
 * stays null. toJson writes all nine names in the same order as options and passes null values
 * through the nullable adapters.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CasinoLobbyGamingTableDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CasinoLobbyGamingTableData>() {
  /**
   * The order here must match the when branches in fromJson, because selectName returns the
   * matched name's index. For example, "hallId" yields 6, which assigns hallId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gameId", "gameCode", "gameName",
      "sort", "isHot", "tableNo", "hallId", "gamingType", "state")

  /**
   * One boxed Int adapter serves all six integer fields, so a JSON null decodes to null instead of
   * failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gameId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "gameCode")

  override fun fromJson(reader: JsonReader): CasinoLobbyGamingTableData {
    var gameId: Int? = null
    var gameCode: String? = null
    var gameName: String? = null
    var sort: Int? = null
    var isHot: Int? = null
    var tableNo: String? = null
    var hallId: Int? = null
    var gamingType: Int? = null
    var state: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a name repeats in the input, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> gameId = nullableIntAdapter.fromJson(reader)
        1 -> gameCode = nullableStringAdapter.fromJson(reader)
        2 -> gameName = nullableStringAdapter.fromJson(reader)
        3 -> sort = nullableIntAdapter.fromJson(reader)
        4 -> isHot = nullableIntAdapter.fromJson(reader)
        5 -> tableNo = nullableStringAdapter.fromJson(reader)
        6 -> hallId = nullableIntAdapter.fromJson(reader)
        7 -> gamingType = nullableIntAdapter.fromJson(reader)
        8 -> state = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value leaves the reader at the next property, so extra server
          // fields are ignored rather than causing an error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No property is required, so an empty object {} produces an instance with every field null.
    return CasinoLobbyGamingTableData(
        gameId = gameId,
        gameCode = gameCode,
        gameName = gameName,
        sort = sort,
        isHot = isHot,
        tableNo = tableNo,
        hallId = hallId,
        gamingType = gamingType,
        state = state
    )
  }

  override fun toJson(writer: JsonWriter, value: CasinoLobbyGamingTableData?) {
    // This adapter never writes a top-level null itself, and that case needs the nullSafe wrapper
    // named in the message.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameId")
    nullableIntAdapter.toJson(writer, value.gameId)
    writer.name("gameCode")
    nullableStringAdapter.toJson(writer, value.gameCode)
    writer.name("gameName")
    nullableStringAdapter.toJson(writer, value.gameName)
    writer.name("sort")
    nullableIntAdapter.toJson(writer, value.sort)
    writer.name("isHot")
    nullableIntAdapter.toJson(writer, value.isHot)
    writer.name("tableNo")
    nullableStringAdapter.toJson(writer, value.tableNo)
    writer.name("hallId")
    nullableIntAdapter.toJson(writer, value.hallId)
    writer.name("gamingType")
    nullableIntAdapter.toJson(writer, value.gamingType)
    writer.name("state")
    nullableIntAdapter.toJson(writer, value.state)
    writer.endObject()
  }

  /**
   * The capacity of 48 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 26
   * for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("CasinoLobbyGamingTableData").append(')')
  }
}
