/*
 * Maps a prize JSON object to and from RechargeListV2Output.Prize, with the nested "config" object
 * handed to a separate GarreLinConfigData adapter. fromJson walks keys in whatever order they
 * arrive and keeps a presence flag for each one. After the closing brace it assigns only the
 * present keys onto a new Prize, so absent keys keep the constructor's defaults. toJson rejects a
 * null Prize and otherwise writes all fourteen keys in a fixed order. Both directions rely on the
 * options list and the when branches sharing the same index order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData

/**
 * Moshi adapter for Prize. It has thirteen optional String fields plus a nested GarreLinConfigData
 * under "config", and no key is required.
 */
class RechargeListV2Output_PrizeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RechargeListV2Output.Prize>() {
  /**
   * A name's position in this list is the value selectName returns: "id" is 0 and "config" is 13.
   * Inserting a name therefore shifts every later index, and the when branches must be renumbered
   * to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "rewardType", "numericType",
      "amountSpec", "percentSpec", "minAmountSpec", "maxAmountSpec", "minPercentSpec",
      "maxPercentSpec", "maxRewardAmount", "minRechargeMoney", "ranking", "garreLinConfigId",
      "config")

  /**
   * Shared by all thirteen string keys; the "id" argument does not limit it to that key.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Resolved once when the adapter is built, so every Prize read reuses the same nested adapter
   * instead of asking Moshi on each call.
   */
  private val nullableGarreLinConfigDataAdapter: JsonAdapter<GarreLinConfigData?> =
      moshi.adapter(GarreLinConfigData::class.java, emptySet(), "config")

  override fun fromJson(reader: JsonReader): RechargeListV2Output.Prize {
    reader.beginObject()
    var id: String? = null
    // Each setterMask flag records that its key was present, even with a null value.
    // {"ranking":null} overwrites ranking with null, while an object without "ranking" leaves the
    // constructor's value untouched.
    var setterMask0 = 0
    var rewardType: String? = null
    var setterMask1 = 0
    var numericType: String? = null
    var setterMask2 = 0
    var amountSpec: String? = null
    var setterMask3 = 0
    var percentSpec: String? = null
    var setterMask4 = 0
    var minAmountSpec: String? = null
    var setterMask5 = 0
    var maxAmountSpec: String? = null
    var setterMask6 = 0
    var minPercentSpec: String? = null
    var setterMask7 = 0
    var maxPercentSpec: String? = null
    var setterMask8 = 0
    var maxRewardAmount: String? = null
    var setterMask9 = 0
    var minRechargeMoney: String? = null
    var setterMask10 = 0
    var ranking: String? = null
    var setterMask11 = 0
    var garreLinConfigId: String? = null
    var setterMask12 = 0
    var config: GarreLinConfigData? = null
    var setterMask13 = 0
    // Repeated keys are read again each time, so the last occurrence decides the value, and its
    // flag stays 1.
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, which sends it to the skip branch.
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = nullableStringAdapter.fromJson(reader)
          setterMask0 = 1
        }
        1 -> {
          // rewardType
          rewardType = nullableStringAdapter.fromJson(reader)
          setterMask1 = 1
        }
        2 -> {
          // numericType
          numericType = nullableStringAdapter.fromJson(reader)
          setterMask2 = 1
        }
        3 -> {
          // amountSpec
          amountSpec = nullableStringAdapter.fromJson(reader)
          setterMask3 = 1
        }
        4 -> {
          // percentSpec
          percentSpec = nullableStringAdapter.fromJson(reader)
          setterMask4 = 1
        }
        5 -> {
          // minAmountSpec
          minAmountSpec = nullableStringAdapter.fromJson(reader)
          setterMask5 = 1
        }
        6 -> {
          // maxAmountSpec
          maxAmountSpec = nullableStringAdapter.fromJson(reader)
          setterMask6 = 1
        }
        7 -> {
          // minPercentSpec
          minPercentSpec = nullableStringAdapter.fromJson(reader)
          setterMask7 = 1
        }
        8 -> {
          // maxPercentSpec
          maxPercentSpec = nullableStringAdapter.fromJson(reader)
          setterMask8 = 1
        }
        9 -> {
          // maxRewardAmount
          maxRewardAmount = nullableStringAdapter.fromJson(reader)
          setterMask9 = 1
        }
        10 -> {
          // minRechargeMoney
          minRechargeMoney = nullableStringAdapter.fromJson(reader)
          setterMask10 = 1
        }
        11 -> {
          // ranking
          ranking = nullableStringAdapter.fromJson(reader)
          setterMask11 = 1
        }
        12 -> {
          // garreLinConfigId
          garreLinConfigId = nullableStringAdapter.fromJson(reader)
          setterMask12 = 1
        }
        13 -> {
          // config
          config = nullableGarreLinConfigDataAdapter.fromJson(reader)
          setterMask13 = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the caller's reader sits just past this object.
    reader.endObject()
    // The Prize is built only after the whole object has been read, so a parse error partway
    // through produces no partly filled Prize.
    return RechargeListV2Output.Prize().apply {
      if (setterMask0 == 1) {
        this.id = id
      }
      if (setterMask1 == 1) {
        this.rewardType = rewardType
      }
      if (setterMask2 == 1) {
        this.numericType = numericType
      }
      if (setterMask3 == 1) {
        this.amountSpec = amountSpec
      }
      if (setterMask4 == 1) {
        this.percentSpec = percentSpec
      }
      if (setterMask5 == 1) {
        this.minAmountSpec = minAmountSpec
      }
      if (setterMask6 == 1) {
        this.maxAmountSpec = maxAmountSpec
      }
      if (setterMask7 == 1) {
        this.minPercentSpec = minPercentSpec
      }
      if (setterMask8 == 1) {
        this.maxPercentSpec = maxPercentSpec
      }
      if (setterMask9 == 1) {
        this.maxRewardAmount = maxRewardAmount
      }
      if (setterMask10 == 1) {
        this.minRechargeMoney = minRechargeMoney
      }
      if (setterMask11 == 1) {
        this.ranking = ranking
      }
      if (setterMask12 == 1) {
        this.garreLinConfigId = garreLinConfigId
      }
      if (setterMask13 == 1) {
        this.config = config
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: RechargeListV2Output.Prize?) {
    // A null Prize is refused outright; wrapping the adapter with nullSafe() makes it write JSON
    // null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fourteen names are written every time, in this order. Null fields are handed to the
    // writer as null, so whether they appear depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("rewardType")
    nullableStringAdapter.toJson(writer, value_.rewardType)
    writer.name("numericType")
    nullableStringAdapter.toJson(writer, value_.numericType)
    writer.name("amountSpec")
    nullableStringAdapter.toJson(writer, value_.amountSpec)
    writer.name("percentSpec")
    nullableStringAdapter.toJson(writer, value_.percentSpec)
    writer.name("minAmountSpec")
    nullableStringAdapter.toJson(writer, value_.minAmountSpec)
    writer.name("maxAmountSpec")
    nullableStringAdapter.toJson(writer, value_.maxAmountSpec)
    writer.name("minPercentSpec")
    nullableStringAdapter.toJson(writer, value_.minPercentSpec)
    writer.name("maxPercentSpec")
    nullableStringAdapter.toJson(writer, value_.maxPercentSpec)
    writer.name("maxRewardAmount")
    nullableStringAdapter.toJson(writer, value_.maxRewardAmount)
    writer.name("minRechargeMoney")
    nullableStringAdapter.toJson(writer, value_.minRechargeMoney)
    writer.name("ranking")
    nullableStringAdapter.toJson(writer, value_.ranking)
    writer.name("garreLinConfigId")
    nullableStringAdapter.toJson(writer, value_.garreLinConfigId)
    writer.name("config")
    // Delegates to the GarreLinConfigData adapter, so the nested object follows that adapter's
    // rules.
    nullableGarreLinConfigDataAdapter.toJson(writer, value_.config)
    writer.endObject()
  }

  /**
   * 48 is the exact result length (21 for the prefix, 26 for the type name and 1 for the
   * parenthesis) and serves only as the builder's starting capacity.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RechargeListV2Output.Prize").append(')')
  }
}
