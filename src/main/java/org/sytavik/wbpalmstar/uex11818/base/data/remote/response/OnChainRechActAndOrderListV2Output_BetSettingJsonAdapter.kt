/*
 * A Moshi adapter that reads and writes the BetSetting object of the V2 response as a JSON object
 * with twelve string fields. fromJson fills a default-constructed BetSetting and skips unknown
 * keys. toJson writes the fields back in a fixed order. A single nullable String adapter is shared
 * by every field.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OnChainRechActAndOrderListV2Output_BetSettingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListV2Output.BetSetting>() {
  /**
   * The position of each name is the index that selectName returns, so the when branches in
   * fromJson must use the same order; adding a key means adding a branch with the next index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "activityId", "platformId",
      "activityType", "settingType", "betType", "gameId", "gameType", "thirdCategory", "firmType",
      "firmCode", "showThirdCategory")

  /**
   * Nullable, so a JSON null or a missing key leaves the field null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "id")

  /**
   * Fields whose keys are absent keep whatever BetSetting() gives them by default. If a key
   * appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader) = reader.run {
    beginObject()
    val _result = OnChainRechActAndOrderListV2Output.BetSetting()
    while (hasNext()) {
      // selectName returns an index from 0 to 11 or -1, so the branches below cover every possible
      // result.
      when (selectName(options)) {
        0 -> _result.id = nullableStringAdapter.fromJson(reader)
        1 -> _result.activityId = nullableStringAdapter.fromJson(reader)
        2 -> _result.platformId = nullableStringAdapter.fromJson(reader)
        3 -> _result.activityType = nullableStringAdapter.fromJson(reader)
        4 -> _result.settingType = nullableStringAdapter.fromJson(reader)
        5 -> _result.betType = nullableStringAdapter.fromJson(reader)
        6 -> _result.gameId = nullableStringAdapter.fromJson(reader)
        7 -> _result.gameType = nullableStringAdapter.fromJson(reader)
        8 -> _result.thirdCategory = nullableStringAdapter.fromJson(reader)
        9 -> _result.firmType = nullableStringAdapter.fromJson(reader)
        10 -> _result.firmCode = nullableStringAdapter.fromJson(reader)
        11 -> _result.showThirdCategory = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are consumed, so that hasNext and the next selectName
          // start at the following key.
          reader.skipValue()
        }
      }
    }
    endObject()
    _result
  }

/**
 * A null top-level value is rejected. Null fields are passed on to the writer, whose
 * serializeNulls setting decides whether they appear in the output.
 */
override fun toJson(writer: JsonWriter, value_: OnChainRechActAndOrderListV2Output.BetSetting?) {
    if (value_ == null) {
    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
    beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("activityId")
    nullableStringAdapter.toJson(writer, value_.activityId)
    writer.name("platformId")
    nullableStringAdapter.toJson(writer, value_.platformId)
    writer.name("activityType")
    nullableStringAdapter.toJson(writer, value_.activityType)
    writer.name("settingType")
    nullableStringAdapter.toJson(writer, value_.settingType)
    writer.name("betType")
    nullableStringAdapter.toJson(writer, value_.betType)
    writer.name("gameId")
    nullableStringAdapter.toJson(writer, value_.gameId)
    writer.name("gameType")
    nullableStringAdapter.toJson(writer, value_.gameType)
    writer.name("thirdCategory")
    nullableStringAdapter.toJson(writer, value_.thirdCategory)
    writer.name("firmType")
    nullableStringAdapter.toJson(writer, value_.firmType)
    writer.name("firmCode")
    nullableStringAdapter.toJson(writer, value_.firmCode)
    writer.name("showThirdCategory")
    nullableStringAdapter.toJson(writer, value_.showThirdCategory)
    endObject()
    }
  }

  /**
   * The capacity 67 equals the output length: "GeneratedJsonAdapter(" is 21 characters, plus 45
   * for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(").append("OnChainRechActAndOrderListV2Output.BetSetting").append(')')
  }
  }
