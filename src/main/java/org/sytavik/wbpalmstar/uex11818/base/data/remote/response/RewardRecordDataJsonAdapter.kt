/*
 * Reads and writes RewardRecordData as a flat JSON object of ten String keys using Moshi's
 * streaming API. fromJson matches keys against the options table in one pass and skips unknown
 * ones. It builds the record from whatever arrived, so an empty object {} yields a record with
 * every field null. toJson writes the ten keys in the same order. contentId is never read or
 * written here, so a record built by fromJson gets its id only when contentId is first accessed.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RewardRecordDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RewardRecordData>() {
  /**
   * selectName's result indexes this list, so positions 0 to 9 must stay aligned with the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firmCode", "firmType", "gameCode",
      "gameCategory", "chineseName", "englishName", "imageName", "h5ImageName", "userName", "money")

  /**
   * One String adapter backs all ten properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "firmCode")

  /**
   * A duplicate key overwrites its earlier value, and a JSON null and an absent key both leave the
   * field null.
   */
  override fun fromJson(reader: JsonReader): RewardRecordData {
    var firmCode: String? = null
    var firmType: String? = null
    var gameCode: String? = null
    var gameCategory: String? = null
    var chineseName: String? = null
    var englishName: String? = null
    var imageName: String? = null
    var h5ImageName: String? = null
    var userName: String? = null
    var money: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key is not in options; skipping both its name and its value keeps the reader
      // in step for the next key.
      when (reader.selectName(options)) {
        0 -> firmCode = nullableStringAdapter.fromJson(reader)
        1 -> firmType = nullableStringAdapter.fromJson(reader)
        2 -> gameCode = nullableStringAdapter.fromJson(reader)
        3 -> gameCategory = nullableStringAdapter.fromJson(reader)
        4 -> chineseName = nullableStringAdapter.fromJson(reader)
        5 -> englishName = nullableStringAdapter.fromJson(reader)
        6 -> imageName = nullableStringAdapter.fromJson(reader)
        7 -> h5ImageName = nullableStringAdapter.fromJson(reader)
        8 -> userName = nullableStringAdapter.fromJson(reader)
        9 -> money = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so a caller reading a list of records can move on to the next
    // element.
    reader.endObject()
    return RewardRecordData(
        firmCode = firmCode,
        firmType = firmType,
        gameCode = gameCode,
        gameCategory = gameCategory,
        chineseName = chineseName,
        englishName = englishName,
        imageName = imageName,
        h5ImageName = h5ImageName,
        userName = userName,
        money = money
    )
  }

  /**
   * Throws for a null record; wrap this adapter with nullSafe() to allow null.
   */
  override fun toJson(writer: JsonWriter, value_: RewardRecordData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firmCode")
    nullableStringAdapter.toJson(writer, value_.firmCode)
    writer.name("firmType")
    nullableStringAdapter.toJson(writer, value_.firmType)
    writer.name("gameCode")
    nullableStringAdapter.toJson(writer, value_.gameCode)
    writer.name("gameCategory")
    nullableStringAdapter.toJson(writer, value_.gameCategory)
    writer.name("chineseName")
    nullableStringAdapter.toJson(writer, value_.chineseName)
    writer.name("englishName")
    nullableStringAdapter.toJson(writer, value_.englishName)
    writer.name("imageName")
    nullableStringAdapter.toJson(writer, value_.imageName)
    writer.name("h5ImageName")
    nullableStringAdapter.toJson(writer, value_.h5ImageName)
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("money")
    nullableStringAdapter.toJson(writer, value_.money)
    writer.endObject()
  }

  /**
   * The capacity of 38 equals 21 + 16 + 1 label characters.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("RewardRecordData").append(')')
  }
}
