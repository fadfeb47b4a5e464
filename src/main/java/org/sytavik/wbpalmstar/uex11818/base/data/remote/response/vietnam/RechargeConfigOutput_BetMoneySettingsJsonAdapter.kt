/*
 * Maps RechargeConfigOutput.BetMoneySettings to and from a JSON object of twelve string-or-null
 * keys, from activityId through auditType. A single shared String adapter parses and writes every
 * one of them, so no value is converted to a number or date here, even where the name suggests
 * one. Reading fills local variables and presence flags first, then builds the object and assigns
 * only the fields whose keys appeared. Writing walks the same twelve keys in the same order as the
 * options list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [RechargeConfigOutput.BetMoneySettings].
 */
public class RechargeConfigOutput_BetMoneySettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RechargeConfigOutput.BetMoneySettings>() {
  /**
   * selectName returns the index of the matched name in this list, so index 0 is activityId and 11
   * is auditType; inserting a name anywhere but the end shifts every later branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("activityId", "activityType",
      "settingType", "gameCategory", "gameId", "platformId", "addTime", "firmType", "firmCode",
      "auditGameCategory", "auditGameId", "auditType")

  /**
   * Each field in this type is a nullable String, so one delegate is enough and it is created only
   * once per adapter instance.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "activityId")

  public override fun fromJson(reader: JsonReader): RechargeConfigOutput.BetMoneySettings {
    var activityId: String? = null
    var activityType: String? = null
    var settingType: String? = null
    var gameCategory: String? = null
    var gameId: String? = null
    var platformId: String? = null
    var addTime: String? = null
    var firmType: String? = null
    var firmCode: String? = null
    var auditGameCategory: String? = null
    var auditGameId: String? = null
    var auditType: String? = null
    // These flags separate a key that is absent from one that is present as null. Given
    // {"gameId":null}, gameIdSet becomes true and result.gameId is set to null, while every field
    // whose key is missing keeps its default.
    var activityIdSet: Boolean = false
    var activityTypeSet: Boolean = false
    var settingTypeSet: Boolean = false
    var gameCategorySet: Boolean = false
    var gameIdSet: Boolean = false
    var platformIdSet: Boolean = false
    var addTimeSet: Boolean = false
    var firmTypeSet: Boolean = false
    var firmCodeSet: Boolean = false
    var auditGameCategorySet: Boolean = false
    var auditGameIdSet: Boolean = false
    var auditTypeSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A number or boolean under one of these keys is not coerced; Moshi's String adapter fails
      // with a JsonDataException, which aborts the whole read.
      when (reader.selectName(options)) {
        0 -> {
          activityId = nullableStringAdapter.fromJson(reader)
          activityIdSet = true
        }
        1 -> {
          activityType = nullableStringAdapter.fromJson(reader)
          activityTypeSet = true
        }
        2 -> {
          settingType = nullableStringAdapter.fromJson(reader)
          settingTypeSet = true
        }
        3 -> {
          gameCategory = nullableStringAdapter.fromJson(reader)
          gameCategorySet = true
        }
        4 -> {
          gameId = nullableStringAdapter.fromJson(reader)
          gameIdSet = true
        }
        5 -> {
          platformId = nullableStringAdapter.fromJson(reader)
          platformIdSet = true
        }
        6 -> {
          addTime = nullableStringAdapter.fromJson(reader)
          addTimeSet = true
        }
        7 -> {
          firmType = nullableStringAdapter.fromJson(reader)
          firmTypeSet = true
        }
        8 -> {
          firmCode = nullableStringAdapter.fromJson(reader)
          firmCodeSet = true
        }
        9 -> {
          auditGameCategory = nullableStringAdapter.fromJson(reader)
          auditGameCategorySet = true
        }
        10 -> {
          auditGameId = nullableStringAdapter.fromJson(reader)
          auditGameIdSet = true
        }
        11 -> {
          auditType = nullableStringAdapter.fromJson(reader)
          auditTypeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject, so a malformed or truncated input throws before
    // any instance exists, and the caller never sees a half-filled result.
    val result = RechargeConfigOutput.BetMoneySettings()
    if (activityIdSet) {
      result.activityId = activityId
    }
    if (activityTypeSet) {
      result.activityType = activityType
    }
    if (settingTypeSet) {
      result.settingType = settingType
    }
    if (gameCategorySet) {
      result.gameCategory = gameCategory
    }
    if (gameIdSet) {
      result.gameId = gameId
    }
    if (platformIdSet) {
      result.platformId = platformId
    }
    if (addTimeSet) {
      result.addTime = addTime
    }
    if (firmTypeSet) {
      result.firmType = firmType
    }
    if (firmCodeSet) {
      result.firmCode = firmCode
    }
    if (auditGameCategorySet) {
      result.auditGameCategory = auditGameCategory
    }
    if (auditGameIdSet) {
      result.auditGameId = auditGameId
    }
    if (auditTypeSet) {
      result.auditType = auditType
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.BetMoneySettings?):
      Unit {
    // A null root is rejected rather than written as JSON null; wrapping this adapter with
    // nullSafe() handles that case first.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twelve names are always passed to the writer. With Moshi's default of serializeNulls
    // off, a name whose value is null is dropped from the output, so only non-null fields appear.
    writer.beginObject()
    writer.name("activityId")
    nullableStringAdapter.toJson(writer, value_.activityId)
    writer.name("activityType")
    nullableStringAdapter.toJson(writer, value_.activityType)
    writer.name("settingType")
    nullableStringAdapter.toJson(writer, value_.settingType)
    writer.name("gameCategory")
    nullableStringAdapter.toJson(writer, value_.gameCategory)
    writer.name("gameId")
    nullableStringAdapter.toJson(writer, value_.gameId)
    writer.name("platformId")
    nullableStringAdapter.toJson(writer, value_.platformId)
    writer.name("addTime")
    nullableStringAdapter.toJson(writer, value_.addTime)
    writer.name("firmType")
    nullableStringAdapter.toJson(writer, value_.firmType)
    writer.name("firmCode")
    nullableStringAdapter.toJson(writer, value_.firmCode)
    writer.name("auditGameCategory")
    nullableStringAdapter.toJson(writer, value_.auditGameCategory)
    writer.name("auditGameId")
    nullableStringAdapter.toJson(writer, value_.auditGameId)
    writer.name("auditType")
    nullableStringAdapter.toJson(writer, value_.auditType)
    writer.endObject()
  }

  /**
   * 59 is 21 characters for GeneratedJsonAdapter(, plus 37 for
   * RechargeConfigOutput.BetMoneySettings, plus 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("RechargeConfigOutput.BetMoneySettings").append(')')
  }
}
