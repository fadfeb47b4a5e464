/*
 * Converts a bet-setting JSON object to and from RechargeListV2Output.BetSetting, with all ten
 * keys read and written as optional strings. fromJson reads keys in any order through one shared
 * String adapter and flags each key it sees. Only after the closing brace does it copy the flagged
 * values onto a newly constructed BetSetting. toJson writes the same ten keys back in a fixed
 * order. The adapter keeps no per-call state, so one instance can serve repeated reads and writes.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RechargeListV2Output_BetSettingJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RechargeListV2Output.BetSetting>() {
  /**
   * Each name's position here is the number selectName returns, so this order must match the when
   * branches below; for example, "gameType" is index 5 and lands in branch 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("activityId", "activityType",
      "settingType", "betType", "gameId", "gameType", "thirdCategory", "firmType", "firmCode",
      "showThirdCategory")

  /**
   * This single String? adapter handles all ten keys, despite the "activityId" name passed here.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "activityId")

  override fun fromJson(reader: JsonReader): RechargeListV2Output.BetSetting {
    reader.beginObject()
    var activityId: String? = null
    // A setterMask flag becomes 1 once its key is read, which separates a key sent as JSON null
    // from an absent key. {"gameId":null} sets gameId to null, while {} leaves whatever the
    // no-argument constructor put there.
    var setterMask0 = 0
    var activityType: String? = null
    var setterMask1 = 0
    var settingType: String? = null
    var setterMask2 = 0
    var betType: String? = null
    var setterMask3 = 0
    var gameId: String? = null
    var setterMask4 = 0
    var gameType: String? = null
    var setterMask5 = 0
    var thirdCategory: String? = null
    var setterMask6 = 0
    var firmType: String? = null
    var setterMask7 = 0
    var firmCode: String? = null
    var setterMask8 = 0
    var showThirdCategory: String? = null
    var setterMask9 = 0
    // A key repeated in the object is read again, so the later value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // activityId
          activityId = nullableStringAdapter.fromJson(reader)
          setterMask0 = 1
        }
        1 -> {
          // activityType
          activityType = nullableStringAdapter.fromJson(reader)
          setterMask1 = 1
        }
        2 -> {
          // settingType
          settingType = nullableStringAdapter.fromJson(reader)
          setterMask2 = 1
        }
        3 -> {
          // betType
          betType = nullableStringAdapter.fromJson(reader)
          setterMask3 = 1
        }
        4 -> {
          // gameId
          gameId = nullableStringAdapter.fromJson(reader)
          setterMask4 = 1
        }
        5 -> {
          // gameType
          gameType = nullableStringAdapter.fromJson(reader)
          setterMask5 = 1
        }
        6 -> {
          // thirdCategory
          thirdCategory = nullableStringAdapter.fromJson(reader)
          setterMask6 = 1
        }
        7 -> {
          // firmType
          firmType = nullableStringAdapter.fromJson(reader)
          setterMask7 = 1
        }
        8 -> {
          // firmCode
          firmCode = nullableStringAdapter.fromJson(reader)
          setterMask8 = 1
        }
        9 -> {
          // showThirdCategory
          showThirdCategory = nullableStringAdapter.fromJson(reader)
          setterMask9 = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is left just past this object for the caller.
    reader.endObject()
    return RechargeListV2Output.BetSetting().apply {
      if (setterMask0 == 1) {
        this.activityId = activityId
      }
      if (setterMask1 == 1) {
        this.activityType = activityType
      }
      if (setterMask2 == 1) {
        this.settingType = settingType
      }
      if (setterMask3 == 1) {
        this.betType = betType
      }
      if (setterMask4 == 1) {
        this.gameId = gameId
      }
      if (setterMask5 == 1) {
        this.gameType = gameType
      }
      if (setterMask6 == 1) {
        this.thirdCategory = thirdCategory
      }
      if (setterMask7 == 1) {
        this.firmType = firmType
      }
      if (setterMask8 == 1) {
        this.firmCode = firmCode
      }
      if (setterMask9 == 1) {
        this.showThirdCategory = showThirdCategory
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: RechargeListV2Output.BetSetting?) {
    // A null BetSetting is refused outright; wrapping the adapter with nullSafe() makes it write
    // JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten names are written every time, in this order. A null field is handed to the writer as
    // null, and whether it then appears in the output depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("activityId")
    nullableStringAdapter.toJson(writer, value_.activityId)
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
    writer.endObject()
  }

  /**
   * 53 is the exact result length (21 for the prefix, 31 for the type name and 1 for the
   * parenthesis) and serves only as the builder's starting capacity.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("RechargeListV2Output.BetSetting").append(')')
  }
}
