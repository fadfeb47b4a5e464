/*
 * Converts a Prize between JSON objects and the Kotlin class using Moshi's streaming reader and
 * writer. The four adapters built once in the constructor are shared across every call: one each
 * for nullable strings, doubles and ints, and one for the nested config object. fromJson matches
 * names against a precomputed options table and keeps each value in a local with its own flag.
 * Only after that does it build a default Prize and copy the flagged values in. toJson writes all
 * fourteen properties in a fixed order, so output follows the options table order whatever order
 * the input used.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData

class OnChainRechActAndOrderListV2Output_PrizeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListV2Output.Prize>() {
  /**
   * Each name's position here is the index selectName returns, so the when branches in fromJson
   * depend on this exact order. Inserting a name in the middle shifts every later case: one added
   * before "ranking" would give "ranking" index 12 and send it to the int adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "rewardType", "numericType",
      "amountSpec", "percentSpec", "minAmountSpec", "maxAmountSpec", "minPercentSpec",
      "maxPercentSpec", "maxRewardAmount", "minRechargeMoney", "ranking", "garreLinConfigId",
      "config")

  /**
   * This one string adapter serves all nine String? properties; the "id" argument does not limit
   * it to that field.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType asks for the boxed Double, so a JSON null can decode to null. It is shared by
   * percentSpec, minPercentSpec and maxPercentSpec.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "percentSpec")

  /**
   * Boxed Int for the same reason; only garreLinConfigId uses it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "garreLinConfigId")

  /**
   * Parsing of the nested object is handed to whatever adapter Moshi supplies for
   * GarreLinConfigData.
   */
  private val nullableGarreLinConfigDataAdapter: JsonAdapter<GarreLinConfigData?> =
      moshi.adapter(GarreLinConfigData::class.java, emptySet(), "config")

  /**
   * Reads one JSON object. A property absent from the input keeps the value Prize() gives it,
   * while a property present as JSON null is assigned null; the _set flags exist to tell these
   * cases apart. For {"id":"a","ranking":null}, only id and ranking are assigned, and the other
   * twelve keep their constructor values.
   */
  override fun fromJson(reader: JsonReader): OnChainRechActAndOrderListV2Output.Prize {
    var id: String? = null
    var id_set = false
    var rewardType: String? = null
    var rewardType_set = false
    var numericType: String? = null
    var numericType_set = false
    var amountSpec: String? = null
    var amountSpec_set = false
    var percentSpec: Double? = null
    var percentSpec_set = false
    var minAmountSpec: String? = null
    var minAmountSpec_set = false
    var maxAmountSpec: String? = null
    var maxAmountSpec_set = false
    var minPercentSpec: Double? = null
    var minPercentSpec_set = false
    var maxPercentSpec: Double? = null
    var maxPercentSpec_set = false
    var maxRewardAmount: String? = null
    var maxRewardAmount_set = false
    var minRechargeMoney: String? = null
    var minRechargeMoney_set = false
    var ranking: String? = null
    var ranking_set = false
    var garreLinConfigId: Int? = null
    var garreLinConfigId_set = false
    var config: GarreLinConfigData? = null
    var config_set = false
    // Fails if the next token is not the start of an object.
    reader.beginObject()
    while (reader.hasNext()) {
      // A name that appears twice overwrites its local, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          rewardType = nullableStringAdapter.fromJson(reader)
          rewardType_set = true
        }
        2 -> {
          numericType = nullableStringAdapter.fromJson(reader)
          numericType_set = true
        }
        3 -> {
          amountSpec = nullableStringAdapter.fromJson(reader)
          amountSpec_set = true
        }
        4 -> {
          percentSpec = nullableDoubleAdapter.fromJson(reader)
          percentSpec_set = true
        }
        5 -> {
          minAmountSpec = nullableStringAdapter.fromJson(reader)
          minAmountSpec_set = true
        }
        6 -> {
          maxAmountSpec = nullableStringAdapter.fromJson(reader)
          maxAmountSpec_set = true
        }
        7 -> {
          minPercentSpec = nullableDoubleAdapter.fromJson(reader)
          minPercentSpec_set = true
        }
        8 -> {
          maxPercentSpec = nullableDoubleAdapter.fromJson(reader)
          maxPercentSpec_set = true
        }
        9 -> {
          maxRewardAmount = nullableStringAdapter.fromJson(reader)
          maxRewardAmount_set = true
        }
        10 -> {
          minRechargeMoney = nullableStringAdapter.fromJson(reader)
          minRechargeMoney_set = true
        }
        11 -> {
          ranking = nullableStringAdapter.fromJson(reader)
          ranking_set = true
        }
        12 -> {
          garreLinConfigId = nullableIntAdapter.fromJson(reader)
          garreLinConfigId_set = true
        }
        13 -> {
          config = nullableGarreLinConfigDataAdapter.fromJson(reader)
          config_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested arrays or objects, so the loop
          // resumes at the next name. If the reader was set to fail on unknown names, this throws
          // instead.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so that an enclosing reader is positioned after this object.
    reader.endObject()
    // Assignment happens only after the whole object has been read, so a bad value anywhere throws
    // before any Prize is built.
    val result = OnChainRechActAndOrderListV2Output.Prize()
    if (id_set) {
      result.id = id
    }
    if (rewardType_set) {
      result.rewardType = rewardType
    }
    if (numericType_set) {
      result.numericType = numericType
    }
    if (amountSpec_set) {
      result.amountSpec = amountSpec
    }
    if (percentSpec_set) {
      result.percentSpec = percentSpec
    }
    if (minAmountSpec_set) {
      result.minAmountSpec = minAmountSpec
    }
    if (maxAmountSpec_set) {
      result.maxAmountSpec = maxAmountSpec
    }
    if (minPercentSpec_set) {
      result.minPercentSpec = minPercentSpec
    }
    if (maxPercentSpec_set) {
      result.maxPercentSpec = maxPercentSpec
    }
    if (maxRewardAmount_set) {
      result.maxRewardAmount = maxRewardAmount
    }
    if (minRechargeMoney_set) {
      result.minRechargeMoney = minRechargeMoney
    }
    if (ranking_set) {
      result.ranking = ranking
    }
    if (garreLinConfigId_set) {
      result.garreLinConfigId = garreLinConfigId
    }
    if (config_set) {
      result.config = config
    }
    return result
  }

  /**
   * Rejects a null Prize instead of writing null; callers that need null must wrap this adapter
   * with nullSafe(). Null properties are passed to the nullable adapters, and the writer's
   * serializeNulls setting decides whether those name/null pairs appear.
   */
  override fun toJson(writer: JsonWriter, value_: OnChainRechActAndOrderListV2Output.Prize?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    nullableDoubleAdapter.toJson(writer, value_.percentSpec)
    writer.name("minAmountSpec")
    nullableStringAdapter.toJson(writer, value_.minAmountSpec)
    writer.name("maxAmountSpec")
    nullableStringAdapter.toJson(writer, value_.maxAmountSpec)
    writer.name("minPercentSpec")
    nullableDoubleAdapter.toJson(writer, value_.minPercentSpec)
    writer.name("maxPercentSpec")
    nullableDoubleAdapter.toJson(writer, value_.maxPercentSpec)
    writer.name("maxRewardAmount")
    nullableStringAdapter.toJson(writer, value_.maxRewardAmount)
    writer.name("minRechargeMoney")
    nullableStringAdapter.toJson(writer, value_.minRechargeMoney)
    writer.name("ranking")
    nullableStringAdapter.toJson(writer, value_.ranking)
    writer.name("garreLinConfigId")
    nullableIntAdapter.toJson(writer, value_.garreLinConfigId)
    writer.name("config")
    nullableGarreLinConfigDataAdapter.toJson(writer, value_.config)
    writer.endObject()
  }

  /**
   * Only used for display; 62 is just the builder's initial capacity.
   */
  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("OnChainRechActAndOrderListV2Output.Prize")
      append(')')
    }
}
