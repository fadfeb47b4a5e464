/*
 * Reads and writes CasinoLobbyGamingTableResultData as a JSON object through Moshi. Every property
 * is nullable, and three shared delegate adapters cover them: strings, integers and a list of
 * strings. fromJson matches each name against options to choose a delegate, and it keeps absent
 * fields as null. toJson emits the eight names in the same order as options.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CasinoLobbyGamingTableResultDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CasinoLobbyGamingTableResultData>() {
  /**
   * Indexes 0 to 7 line up with the when branches in fromJson. For example, "resultList" is index
   * 5 and goes to the list adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tableNo", "shoeNumber",
      "roundOrder", "gamingState", "onlineCount", "resultList", "dealerName", "dealerImg")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tableNo")

  /**
   * Boxed Int lets roundOrder, gamingState and onlineCount accept JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "roundOrder")

  /**
   * The delegate is built for the parameterized type List<String>, so resultList decodes as a JSON
   * array of strings. The whole list may be null.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "resultList")

  override fun fromJson(reader: JsonReader): CasinoLobbyGamingTableResultData {
    var tableNo: String? = null
    var shoeNumber: String? = null
    var roundOrder: Int? = null
    var gamingState: Int? = null
    var onlineCount: Int? = null
    var resultList: List<String>? = null
    var dealerName: String? = null
    var dealerImg: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tableNo = nullableStringAdapter.fromJson(reader)
        1 -> shoeNumber = nullableStringAdapter.fromJson(reader)
        2 -> roundOrder = nullableIntAdapter.fromJson(reader)
        3 -> gamingState = nullableIntAdapter.fromJson(reader)
        4 -> onlineCount = nullableIntAdapter.fromJson(reader)
        // A JSON null here leaves resultList null rather than an empty list.
        5 -> resultList = nullableListOfStringAdapter.fromJson(reader)
        6 -> dealerName = nullableStringAdapter.fromJson(reader)
        7 -> dealerImg = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any name not in options is consumed with its value, so new server fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each property is taken as read, so {} yields an instance whose eight fields are all null.
    return CasinoLobbyGamingTableResultData(
        tableNo = tableNo,
        shoeNumber = shoeNumber,
        roundOrder = roundOrder,
        gamingState = gamingState,
        onlineCount = onlineCount,
        resultList = resultList,
        dealerName = dealerName,
        dealerImg = dealerImg
    )
  }

  override fun toJson(writer: JsonWriter, value: CasinoLobbyGamingTableResultData?) {
    // Null is rejected rather than written, and nullable output needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tableNo")
    nullableStringAdapter.toJson(writer, value.tableNo)
    writer.name("shoeNumber")
    nullableStringAdapter.toJson(writer, value.shoeNumber)
    writer.name("roundOrder")
    nullableIntAdapter.toJson(writer, value.roundOrder)
    writer.name("gamingState")
    nullableIntAdapter.toJson(writer, value.gamingState)
    writer.name("onlineCount")
    nullableIntAdapter.toJson(writer, value.onlineCount)
    writer.name("resultList")
    nullableListOfStringAdapter.toJson(writer, value.resultList)
    writer.name("dealerName")
    nullableStringAdapter.toJson(writer, value.dealerName)
    writer.name("dealerImg")
    nullableStringAdapter.toJson(writer, value.dealerImg)
    writer.endObject()
  }

  /**
   * The capacity of 54 is 21 characters for "GeneratedJsonAdapter(", 32 for the class name and 1
   * for ")".
   */
  override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter(").append("CasinoLobbyGamingTableResultData").append(')')
  }
}
