/*
 * Converts a recharge activity record between JSON and a RechargeListV2Output.RechAct object using
 * Moshi. fromJson walks the object's keys once, keeping each value in a local variable together
 * with a flag that records whether its key appeared. It then builds a default RechAct and copies
 * in only the values that were present. toJson always writes all twenty-two keys in the same order
 * as the options table. The field adapters are fetched once from the Moshi instance at
 * construction and shared by both directions.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RechargeListV2Output_RechActJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RechargeListV2Output.RechAct>() {
  /**
   * The position of each name here is the index selectName returns, so the numbered branches in
   * fromJson must follow this exact order; for example "sort" is at index 6 and "cateId" is at
   * index 16.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "validCheckPercentage", "feePercentage", "betSettings", "minRechargeMoney", "sort", "cycle",
      "channels", "auditType", "dailyClaimLimit", "rewardType", "h5Image", "pcImage", "cateName",
      "prizeList", "cateId", "cateSort", "serverTimeZone", "cycleDayOfWeek", "cycleStartTime",
      "cycleEndTime")

  /**
   * The only adapter whose result is treated as required; a JSON null read through it for "id"
   * ends in unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableMutableListOfBetSettingAdapter:
      JsonAdapter<MutableList<RechargeListV2Output.BetSetting>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      RechargeListV2Output.BetSetting::class.java), emptySet(), "betSettings")

  /**
   * One Int? adapter serves sort, cateId and cateSort; it is built with the boxed Integer type so
   * that null can be held.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sort")

  private val nullableMutableListOfPrizeAdapter:
      JsonAdapter<MutableList<RechargeListV2Output.Prize>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      RechargeListV2Output.Prize::class.java), emptySet(), "prizeList")

  /**
   * The capacity of 50 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 28
   * for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("RechargeListV2Output.RechAct").append(')') }

  /**
   * Keys may arrive in any order and any of them may be missing; a repeated key overwrites the
   * earlier value.
   */
  override fun fromJson(reader: JsonReader): RechargeListV2Output.RechAct {
    var id: String? = null
    var name: String? = null
    var validCheckPercentage: String? = null
    var feePercentage: String? = null
    var betSettings: MutableList<RechargeListV2Output.BetSetting>? = null
    var minRechargeMoney: String? = null
    var sort: Int? = null
    var cycle: String? = null
    var channels: String? = null
    var auditType: String? = null
    var dailyClaimLimit: String? = null
    var rewardType: String? = null
    var h5Image: String? = null
    var pcImage: String? = null
    var cateName: String? = null
    var prizeList: MutableList<RechargeListV2Output.Prize>? = null
    var cateId: Int? = null
    var cateSort: Int? = null
    var serverTimeZone: String? = null
    var cycleDayOfWeek: String? = null
    var cycleStartTime: String? = null
    var cycleEndTime: String? = null
    // id has no flag because it is non-null once read; for every other field a flag is needed to
    // tell an explicit JSON null apart from a key that never appeared.
    var name_Set = false
    var validCheckPercentage_Set = false
    var feePercentage_Set = false
    var betSettings_Set = false
    var minRechargeMoney_Set = false
    var sort_Set = false
    var cycle_Set = false
    var channels_Set = false
    var auditType_Set = false
    var dailyClaimLimit_Set = false
    var rewardType_Set = false
    var h5Image_Set = false
    var pcImage_Set = false
    var cateName_Set = false
    var prizeList_Set = false
    var cateId_Set = false
    var cateSort_Set = false
    var serverTimeZone_Set = false
    var cycleDayOfWeek_Set = false
    var cycleStartTime_Set = false
    var cycleEndTime_Set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the key's index in options, or -1 if it is not listed.
      when (reader.selectName(options)) {
        // A JSON null for id throws here rather than being stored, so id can only be null
        // afterwards when the key was absent.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
            // An explicit null is stored and flagged, so it will later overwrite the default with
            // null.
            name = nullableStringAdapter.fromJson(reader)
            name_Set = true
        }
        2 -> {
            validCheckPercentage = nullableStringAdapter.fromJson(reader)
            validCheckPercentage_Set = true
        }
        3 -> {
            feePercentage = nullableStringAdapter.fromJson(reader)
            feePercentage_Set = true
        }
        4 -> {
            betSettings = nullableMutableListOfBetSettingAdapter.fromJson(reader)
            betSettings_Set = true
        }
        5 -> {
            minRechargeMoney = nullableStringAdapter.fromJson(reader)
            minRechargeMoney_Set = true
        }
        6 -> {
            sort = nullableIntAdapter.fromJson(reader)
            sort_Set = true
        }
        7 -> {
            cycle = nullableStringAdapter.fromJson(reader)
            cycle_Set = true
        }
        8 -> {
            channels = nullableStringAdapter.fromJson(reader)
            channels_Set = true
        }
        9 -> {
            auditType = nullableStringAdapter.fromJson(reader)
            auditType_Set = true
        }
        10 -> {
            dailyClaimLimit = nullableStringAdapter.fromJson(reader)
            dailyClaimLimit_Set = true
        }
        11 -> {
            rewardType = nullableStringAdapter.fromJson(reader)
            rewardType_Set = true
        }
        12 -> {
            h5Image = nullableStringAdapter.fromJson(reader)
            h5Image_Set = true
        }
        13 -> {
            pcImage = nullableStringAdapter.fromJson(reader)
            pcImage_Set = true
        }
        14 -> {
            cateName = nullableStringAdapter.fromJson(reader)
            cateName_Set = true
        }
        15 -> {
            prizeList = nullableMutableListOfPrizeAdapter.fromJson(reader)
            prizeList_Set = true
        }
        16 -> {
            cateId = nullableIntAdapter.fromJson(reader)
            cateId_Set = true
        }
        17 -> {
            cateSort = nullableIntAdapter.fromJson(reader)
            cateSort_Set = true
        }
        18 -> {
            serverTimeZone = nullableStringAdapter.fromJson(reader)
            serverTimeZone_Set = true
        }
        19 -> {
            cycleDayOfWeek = nullableStringAdapter.fromJson(reader)
            cycleDayOfWeek_Set = true
        }
        20 -> {
            cycleStartTime = nullableStringAdapter.fromJson(reader)
            cycleStartTime_Set = true
        }
        21 -> {
            cycleEndTime = nullableStringAdapter.fromJson(reader)
            cycleEndTime_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value, including any nested object or array, are consumed so the
          // loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Fails if the reader is not at the end of the current object.
    reader.endObject()
    // Starting from a no-argument instance means every field whose key was missing keeps the
    // default from RechAct's own initialiser.
    return RechargeListV2Output.RechAct().apply {
        // If "id" never appeared, id is null here and the instance's own default id is kept.
        this.id = id ?: this.id
        // Example: {"name":null} sets name to null, while a body with no "name" key leaves the
        // default untouched.
        if (name_Set) this.name = name
        if (validCheckPercentage_Set) this.validCheckPercentage = validCheckPercentage
        if (feePercentage_Set) this.feePercentage = feePercentage
        if (betSettings_Set) this.betSettings = betSettings
        if (minRechargeMoney_Set) this.minRechargeMoney = minRechargeMoney
        if (sort_Set) this.sort = sort
        if (cycle_Set) this.cycle = cycle
        if (channels_Set) this.channels = channels
        if (auditType_Set) this.auditType = auditType
        if (dailyClaimLimit_Set) this.dailyClaimLimit = dailyClaimLimit
        if (rewardType_Set) this.rewardType = rewardType
        if (h5Image_Set) this.h5Image = h5Image
        if (pcImage_Set) this.pcImage = pcImage
        if (cateName_Set) this.cateName = cateName
        if (prizeList_Set) this.prizeList = prizeList
        if (cateId_Set) this.cateId = cateId
        if (cateSort_Set) this.cateSort = cateSort
        if (serverTimeZone_Set) this.serverTimeZone = serverTimeZone
        if (cycleDayOfWeek_Set) this.cycleDayOfWeek = cycleDayOfWeek
        if (cycleStartTime_Set) this.cycleStartTime = cycleStartTime
        if (cycleEndTime_Set) this.cycleEndTime = cycleEndTime
      }
  }

  /**
   * Output order matches the options table. Null fields go through the nullable adapters as JSON
   * null, and Moshi's writer keeps or drops those keys depending on its serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: RechargeListV2Output.RechAct?) {
    if (value_ == null) {
      // Nullable input must come through the adapter's nullSafe() wrapper, which handles null
      // before this method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("validCheckPercentage")
    nullableStringAdapter.toJson(writer, value_.validCheckPercentage)
    writer.name("feePercentage")
    nullableStringAdapter.toJson(writer, value_.feePercentage)
    writer.name("betSettings")
    // toMutableList writes from a fresh copy of the list, matching the MutableList type the
    // adapter was built for.
    nullableMutableListOfBetSettingAdapter.toJson(writer, value_.betSettings?.toMutableList())
    writer.name("minRechargeMoney")
    nullableStringAdapter.toJson(writer, value_.minRechargeMoney)
    writer.name("sort")
    nullableIntAdapter.toJson(writer, value_.sort)
    writer.name("cycle")
    nullableStringAdapter.toJson(writer, value_.cycle)
    writer.name("channels")
    nullableStringAdapter.toJson(writer, value_.channels)
    writer.name("auditType")
    nullableStringAdapter.toJson(writer, value_.auditType)
    writer.name("dailyClaimLimit")
    nullableStringAdapter.toJson(writer, value_.dailyClaimLimit)
    writer.name("rewardType")
    nullableStringAdapter.toJson(writer, value_.rewardType)
    writer.name("h5Image")
    nullableStringAdapter.toJson(writer, value_.h5Image)
    writer.name("pcImage")
    nullableStringAdapter.toJson(writer, value_.pcImage)
    writer.name("cateName")
    nullableStringAdapter.toJson(writer, value_.cateName)
    writer.name("prizeList")
    nullableMutableListOfPrizeAdapter.toJson(writer, value_.prizeList?.toMutableList())
    writer.name("cateId")
    nullableIntAdapter.toJson(writer, value_.cateId)
    writer.name("cateSort")
    nullableIntAdapter.toJson(writer, value_.cateSort)
    writer.name("serverTimeZone")
    nullableStringAdapter.toJson(writer, value_.serverTimeZone)
    writer.name("cycleDayOfWeek")
    nullableStringAdapter.toJson(writer, value_.cycleDayOfWeek)
    writer.name("cycleStartTime")
    nullableStringAdapter.toJson(writer, value_.cycleStartTime)
    writer.name("cycleEndTime")
    nullableStringAdapter.toJson(writer, value_.cycleEndTime)
    writer.endObject()
  }
}
