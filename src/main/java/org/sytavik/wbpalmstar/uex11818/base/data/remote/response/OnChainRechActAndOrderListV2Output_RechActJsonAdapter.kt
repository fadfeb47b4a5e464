/*
 * Converts a RechAct between a JSON object and its Kotlin form using Moshi. fromJson streams the
 * object's names, matches each name against the options table and reads its value with one of five
 * delegate adapters. toJson writes every property back in a fixed order. Only id is non-null on
 * read; the other twenty properties accept JSON null. Each optional property has a presence flag
 * next to its value, so a key that was sent, even as null, overwrites the RechAct() default, and a
 * key that was absent leaves that default untouched.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListV2Output.BetSetting
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListV2Output.Prize
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListV2Output.RechAct

class OnChainRechActAndOrderListV2Output_RechActJsonAdapter(moshi: Moshi) : JsonAdapter<RechAct>() {
    /**
     * selectName returns the position of a matching name in this list, or -1 for any other name.
     * The order here must therefore stay in step with the when branches in fromJson, and a new key
     * needs both an entry here and a branch with its index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "validCheckPercentage",
        "feePercentage", "betSettings", "sort", "cycle", "minRechargeMoney", "channels", "h5Image",
        "pcImage", "dailyClaimLimit", "auditType", "cateId", "cateName", "cateSort", "prizeList",
        "serverTimeZone", "cycleDayOfWeek", "cycleStartTime", "cycleEndTime")

    /**
     * Non-null String adapter, used only for id; a JSON null that reaches it is rejected in
     * fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * One instance serves all fifteen nullable String properties, from name through cycleEndTime,
     * for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Each element is read by whatever adapter Moshi holds for BetSetting; a JSON null for the
     * whole list yields null rather than an error.
     */
    private val nullableMutableListOfBetSettingAdapter: JsonAdapter<MutableList<BetSetting>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            BetSetting::class.java), emptySet(), "betSettings")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null where the
     * primitive int adapter would not. The same instance reads sort, cateId and cateSort.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "sort")

    /**
     * Works like the BetSetting list adapter, with each element delegated to Moshi's adapter for
     * Prize.
     */
    private val nullableMutableListOfPrizeAdapter: JsonAdapter<MutableList<Prize>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Prize::class.java),
        emptySet(), "prizeList")

    /**
     * The capacity of 64 is exactly the length of the returned text,
     * GeneratedJsonAdapter(OnChainRechActAndOrderListV2Output.RechAct).
     */
    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("OnChainRechActAndOrderListV2Output.RechAct").append(')')
    }

    /**
     * Reads one JSON object, and the reader must be positioned at its opening brace. For
     * {"id":"7","name":null,"sort":3,"x":1}, id becomes "7", name is overwritten with null because
     * its flag is set, sort becomes 3, x is skipped, and the other eighteen properties keep their
     * RechAct() defaults.
     */
    override fun fromJson(reader: JsonReader): RechAct {
        // Values are collected in locals, and nothing is written to a RechAct until the whole
        // object has been read, so a failure part-way returns no object at all.
        var id: String? = null
        var name: String? = null
        var validCheckPercentage: String? = null
        var feePercentage: String? = null
        var betSettings: MutableList<BetSetting>? = null
        var sort: Int? = null
        var cycle: String? = null
        var minRechargeMoney: String? = null
        var channels: String? = null
        var h5Image: String? = null
        var pcImage: String? = null
        var dailyClaimLimit: String? = null
        var auditType: String? = null
        var cateId: Int? = null
        var cateName: String? = null
        var cateSort: Int? = null
        var prizeList: MutableList<Prize>? = null
        var serverTimeZone: String? = null
        var cycleDayOfWeek: String? = null
        var cycleStartTime: String? = null
        var cycleEndTime: String? = null
        // Each flag stays 0 until its key is seen and is then set to 1, because a null local alone
        // cannot tell an explicit JSON null from a missing key. id needs no flag because it can
        // never hold null after being read.
        var nameSet: Int = 0
        var validCheckPercentageSet: Int = 0
        var feePercentageSet: Int = 0
        var betSettingsSet: Int = 0
        var sortSet: Int = 0
        var cycleSet: Int = 0
        var minRechargeMoneySet: Int = 0
        var channelsSet: Int = 0
        var h5ImageSet: Int = 0
        var pcImageSet: Int = 0
        var dailyClaimLimitSet: Int = 0
        var auditTypeSet: Int = 0
        var cateIdSet: Int = 0
        var cateNameSet: Int = 0
        var cateSortSet: Int = 0
        var prizeListSet: Int = 0
        var serverTimeZoneSet: Int = 0
        var cycleDayOfWeekSet: Int = 0
        var cycleStartTimeSet: Int = 0
        var cycleEndTimeSet: Int = 0
        reader.beginObject()
        // hasNext turns false at the closing brace, which ends the loop.
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // Util.unexpectedNull builds a JsonDataException that names the property and
                    // the reader's current path, so an explicit null id aborts the whole parse.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = 0b1
                }

                2 -> {
                    validCheckPercentage = nullableStringAdapter.fromJson(reader)
                    validCheckPercentageSet = 0b1
                }

                3 -> {
                    feePercentage = nullableStringAdapter.fromJson(reader)
                    feePercentageSet = 0b1
                }

                4 -> {
                    betSettings = nullableMutableListOfBetSettingAdapter.fromJson(reader)
                    betSettingsSet = 0b1
                }

                5 -> {
                    sort = nullableIntAdapter.fromJson(reader)
                    sortSet = 0b1
                }

                6 -> {
                    cycle = nullableStringAdapter.fromJson(reader)
                    cycleSet = 0b1
                }

                7 -> {
                    minRechargeMoney = nullableStringAdapter.fromJson(reader)
                    minRechargeMoneySet = 0b1
                }

                8 -> {
                    channels = nullableStringAdapter.fromJson(reader)
                    channelsSet = 0b1
                }

                9 -> {
                    h5Image = nullableStringAdapter.fromJson(reader)
                    h5ImageSet = 0b1
                }

                10 -> {
                    pcImage = nullableStringAdapter.fromJson(reader)
                    pcImageSet = 0b1
                }

                11 -> {
                    dailyClaimLimit = nullableStringAdapter.fromJson(reader)
                    dailyClaimLimitSet = 0b1
                }

                12 -> {
                    auditType = nullableStringAdapter.fromJson(reader)
                    auditTypeSet = 0b1
                }

                13 -> {
                    cateId = nullableIntAdapter.fromJson(reader)
                    cateIdSet = 0b1
                }

                14 -> {
                    cateName = nullableStringAdapter.fromJson(reader)
                    cateNameSet = 0b1
                }

                15 -> {
                    cateSort = nullableIntAdapter.fromJson(reader)
                    cateSortSet = 0b1
                }

                16 -> {
                    prizeList = nullableMutableListOfPrizeAdapter.fromJson(reader)
                    prizeListSet = 0b1
                }

                17 -> {
                    serverTimeZone = nullableStringAdapter.fromJson(reader)
                    serverTimeZoneSet = 0b1
                }

                18 -> {
                    cycleDayOfWeek = nullableStringAdapter.fromJson(reader)
                    cycleDayOfWeekSet = 0b1
                }

                19 -> {
                    cycleStartTime = nullableStringAdapter.fromJson(reader)
                    cycleStartTimeSet = 0b1
                }

                20 -> {
                    cycleEndTime = nullableStringAdapter.fromJson(reader)
                    cycleEndTimeSet = 0b1
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the unknown value, including any nested
                    // object or array, is consumed and the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        // Verifies the object is closed and moves the reader past it, so a caller reading an
        // enclosing array or object can continue.
        reader.endObject()
        // The no-argument constructor supplies the defaults that absent keys fall back to.
        val result = RechAct()
        // A missing id keeps the constructor's value instead of failing; only an explicit null is
        // rejected, above.
        result.id = id ?: result.id
        // Each optional property is assigned only when its key appeared, and null is copied too
        // when the JSON held null.
        if (nameSet != 0) {
            result.name = name
        }
        if (validCheckPercentageSet != 0) {
            result.validCheckPercentage = validCheckPercentage
        }
        if (feePercentageSet != 0) {
            result.feePercentage = feePercentage
        }
        if (betSettingsSet != 0) {
            result.betSettings = betSettings
        }
        if (sortSet != 0) {
            result.sort = sort
        }
        if (cycleSet != 0) {
            result.cycle = cycle
        }
        if (minRechargeMoneySet != 0) {
            result.minRechargeMoney = minRechargeMoney
        }
        if (channelsSet != 0) {
            result.channels = channels
        }
        if (h5ImageSet != 0) {
            result.h5Image = h5Image
        }
        if (pcImageSet != 0) {
            result.pcImage = pcImage
        }
        if (dailyClaimLimitSet != 0) {
            result.dailyClaimLimit = dailyClaimLimit
        }
        if (auditTypeSet != 0) {
            result.auditType = auditType
        }
        if (cateIdSet != 0) {
            result.cateId = cateId
        }
        if (cateNameSet != 0) {
            result.cateName = cateName
        }
        if (cateSortSet != 0) {
            result.cateSort = cateSort
        }
        if (prizeListSet != 0) {
            result.prizeList = prizeList
        }
        if (serverTimeZoneSet != 0) {
            result.serverTimeZone = serverTimeZone
        }
        if (cycleDayOfWeekSet != 0) {
            result.cycleDayOfWeek = cycleDayOfWeek
        }
        if (cycleStartTimeSet != 0) {
            result.cycleStartTime = cycleStartTime
        }
        if (cycleEndTimeSet != 0) {
            result.cycleEndTime = cycleEndTime
        }
        return result
    }

    /**
     * Writes every property, from id first to cycleEndTime last, in the same order as the options
     * table, however the object was built. Whether null-valued entries appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RechAct?) {
        // A null RechAct is rejected here; wrapping this adapter with nullSafe() makes a null
        // value be written as JSON null instead.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in " +
                ".nullSafe() to write nullable values.")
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
        nullableMutableListOfBetSettingAdapter.toJson(writer, value_.betSettings)
        writer.name("sort")
        nullableIntAdapter.toJson(writer, value_.sort)
        writer.name("cycle")
        nullableStringAdapter.toJson(writer, value_.cycle)
        writer.name("minRechargeMoney")
        nullableStringAdapter.toJson(writer, value_.minRechargeMoney)
        writer.name("channels")
        nullableStringAdapter.toJson(writer, value_.channels)
        writer.name("h5Image")
        nullableStringAdapter.toJson(writer, value_.h5Image)
        writer.name("pcImage")
        nullableStringAdapter.toJson(writer, value_.pcImage)
        writer.name("dailyClaimLimit")
        nullableStringAdapter.toJson(writer, value_.dailyClaimLimit)
        writer.name("auditType")
        nullableStringAdapter.toJson(writer, value_.auditType)
        writer.name("cateId")
        nullableIntAdapter.toJson(writer, value_.cateId)
        writer.name("cateName")
        nullableStringAdapter.toJson(writer, value_.cateName)
        writer.name("cateSort")
        nullableIntAdapter.toJson(writer, value_.cateSort)
        writer.name("prizeList")
        nullableMutableListOfPrizeAdapter.toJson(writer, value_.prizeList)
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
