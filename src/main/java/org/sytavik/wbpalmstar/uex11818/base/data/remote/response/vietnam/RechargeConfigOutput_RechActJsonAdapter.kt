/*
 * Reads and writes RechargeConfigOutput.RechAct objects as JSON through Moshi, in the same
 * read-then-assign pattern as the Prize adapter. Keys are matched by index against options, values
 * are collected in locals, unknown keys are skipped, and a default RechAct is filled in after the
 * object closes. Two properties differ: id and checked are non-null, so an explicit JSON null for
 * either fails the read, while leaving either out keeps the RechAct default. The two list
 * properties go through Moshi list adapters that hand each element to the adapter for
 * BetMoneySettings or Prize. toJson writes all twenty-four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RechargeConfigOutput_RechActJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeConfigOutput.RechAct>() {
    /**
     * Indices 0 to 23 follow this order and are what the when branches in fromJson test, for
     * example "prizeList" is 9 and "checked" is 23. Adding or moving a name means renumbering
     * every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "activityName", "validCheckPercentage", "feePercentage",
            "betMoneySettings", "awardPercentage", "maxAward", "h5Image", "pcImage", "prizeList",
            "sort", "cycle", "channels", "minRechMoney", "turnoverType", "rechDailyClaimLimit",
            "cateId", "cateName", "cateSort", "serverTimeZone", "cycleDayOfWeek", "cycleStartTime",
            "cycleEndTime", "checked")

    /**
     * Unlike nullableStringAdapter this is typed non-null, yet its result is still checked in the
     * id branch, so a JSON null for id fails the read.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "activityName")

    /**
     * Reads and writes a list of BetMoneySettings, handing each element to the adapter Moshi has
     * for that type; a JSON null list yields null.
     */
    private val nullableMutableListOfBetMoneySettingsAdapter:
        JsonAdapter<MutableList<RechargeConfigOutput.BetMoneySettings>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            RechargeConfigOutput.BetMoneySettings::class.java), emptySet(), "betMoneySettings")

    /**
     * Same as above for the prize list, with each element handled by the adapter Moshi has for
     * RechargeConfigOutput.Prize.
     */
    private val nullableMutableListOfPrizeAdapter:
        JsonAdapter<MutableList<RechargeConfigOutput.Prize>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            RechargeConfigOutput.Prize::class.java), emptySet(), "prizeList")

    /**
     * Shared by the three boxed integer properties sort, cateId and cateSort, so each of them may
     * be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "sort")

    /**
     * Used only for checked, which must hold true or false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "checked")

    /**
     * All values are collected before the RechAct is built with its no-argument constructor and
     * then assigned; for any repeated key the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): RechargeConfigOutput.RechAct {
        // id has no presence flag: null is refused while reading, so a null left here can only
        // mean the key was absent.
        var idValue: String? = null

        var activityNameValue: String? = null
        var hasActivityName = false

        var validCheckPercentageValue: String? = null
        var hasValidCheckPercentage = false

        var feePercentageValue: String? = null
        var hasFeePercentage = false

        var betMoneySettingsValue: MutableList<RechargeConfigOutput.BetMoneySettings>? = null
        var hasBetMoneySettings = false

        var awardPercentageValue: String? = null
        var hasAwardPercentage = false

        var maxAwardValue: String? = null
        var hasMaxAward = false

        var h5ImageValue: String? = null
        var hasH5Image = false

        var pcImageValue: String? = null
        var hasPcImage = false

        var prizeListValue: MutableList<RechargeConfigOutput.Prize>? = null
        var hasPrizeList = false

        var sortValue: Int? = null
        var hasSort = false

        var cycleValue: String? = null
        var hasCycle = false

        var channelsValue: String? = null
        var hasChannels = false

        var minRechMoneyValue: String? = null
        var hasMinRechMoney = false

        var turnoverTypeValue: String? = null
        var hasTurnoverType = false

        var rechDailyClaimLimitValue: String? = null
        var hasRechDailyClaimLimit = false

        var cateIdValue: Int? = null
        var hasCateId = false

        var cateNameValue: String? = null
        var hasCateName = false

        var cateSortValue: Int? = null
        var hasCateSort = false

        var serverTimeZoneValue: String? = null
        var hasServerTimeZone = false

        var cycleDayOfWeekValue: String? = null
        var hasCycleDayOfWeek = false

        var cycleStartTimeValue: String? = null
        var hasCycleStartTime = false

        var cycleEndTimeValue: String? = null
        var hasCycleEndTime = false

        // checked follows the same rule as id, so null here means the key was never seen.
        var checkedValue: Boolean? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unmatched name and its entire value, including any nested object or
                    // array, are consumed so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for id throws the JsonDataException built by
                    // Util.unexpectedNull, which names the property and the reader's current path.
                    // For example, {"id": null} is rejected rather than stored.
                    val parsed = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    idValue = parsed
                }

                1 -> {
                    activityNameValue = nullableStringAdapter.fromJson(reader)
                    hasActivityName = true
                }

                2 -> {
                    validCheckPercentageValue = nullableStringAdapter.fromJson(reader)
                    hasValidCheckPercentage = true
                }

                3 -> {
                    feePercentageValue = nullableStringAdapter.fromJson(reader)
                    hasFeePercentage = true
                }

                4 -> {
                    // Each element is parsed by the BetMoneySettings adapter. An empty array gives
                    // an empty list and null gives null, and both are assigned below.
                    betMoneySettingsValue =
                        nullableMutableListOfBetMoneySettingsAdapter.fromJson(reader)
                    hasBetMoneySettings = true
                }

                5 -> {
                    awardPercentageValue = nullableStringAdapter.fromJson(reader)
                    hasAwardPercentage = true
                }

                6 -> {
                    maxAwardValue = nullableStringAdapter.fromJson(reader)
                    hasMaxAward = true
                }

                7 -> {
                    h5ImageValue = nullableStringAdapter.fromJson(reader)
                    hasH5Image = true
                }

                8 -> {
                    pcImageValue = nullableStringAdapter.fromJson(reader)
                    hasPcImage = true
                }

                9 -> {
                    // Every prize in the array goes through the adapter Moshi provides for
                    // RechargeConfigOutput.Prize, so one malformed prize fails the whole RechAct
                    // read.
                    prizeListValue = nullableMutableListOfPrizeAdapter.fromJson(reader)
                    hasPrizeList = true
                }

                10 -> {
                    sortValue = nullableIntAdapter.fromJson(reader)
                    hasSort = true
                }

                11 -> {
                    cycleValue = nullableStringAdapter.fromJson(reader)
                    hasCycle = true
                }

                12 -> {
                    channelsValue = nullableStringAdapter.fromJson(reader)
                    hasChannels = true
                }

                13 -> {
                    minRechMoneyValue = nullableStringAdapter.fromJson(reader)
                    hasMinRechMoney = true
                }

                14 -> {
                    turnoverTypeValue = nullableStringAdapter.fromJson(reader)
                    hasTurnoverType = true
                }

                15 -> {
                    rechDailyClaimLimitValue = nullableStringAdapter.fromJson(reader)
                    hasRechDailyClaimLimit = true
                }

                16 -> {
                    cateIdValue = nullableIntAdapter.fromJson(reader)
                    hasCateId = true
                }

                17 -> {
                    cateNameValue = nullableStringAdapter.fromJson(reader)
                    hasCateName = true
                }

                18 -> {
                    cateSortValue = nullableIntAdapter.fromJson(reader)
                    hasCateSort = true
                }

                19 -> {
                    serverTimeZoneValue = nullableStringAdapter.fromJson(reader)
                    hasServerTimeZone = true
                }

                20 -> {
                    cycleDayOfWeekValue = nullableStringAdapter.fromJson(reader)
                    hasCycleDayOfWeek = true
                }

                21 -> {
                    cycleStartTimeValue = nullableStringAdapter.fromJson(reader)
                    hasCycleStartTime = true
                }

                22 -> {
                    cycleEndTimeValue = nullableStringAdapter.fromJson(reader)
                    hasCycleEndTime = true
                }

                23 -> {
                    // An absent checked key keeps the default, but a null or non-boolean value
                    // ends the read with a JsonDataException.
                    checkedValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("checked", "checked", reader)
                }

                else -> {}
            }
        }

        // Closing the object lets a caller reading a list of activities continue at the next
        // element.
        reader.endObject()

        val result = RechargeConfigOutput.RechAct()
        // Falls back to the id the constructor set when the key was absent; for example,
        // {"activityName":"A"} keeps the default id and sets only activityName.
        result.id = idValue ?: result.id

        // As with Prize, a present key overwrites the default even when its value is null, and an
        // absent key leaves the default; the same holds for every flagged property below.
        if (hasActivityName) {
            result.activityName = activityNameValue
        }

        if (hasValidCheckPercentage) {
            result.validCheckPercentage = validCheckPercentageValue
        }

        if (hasFeePercentage) {
            result.feePercentage = feePercentageValue
        }

        if (hasBetMoneySettings) {
            result.betMoneySettings = betMoneySettingsValue
        }

        if (hasAwardPercentage) {
            result.awardPercentage = awardPercentageValue
        }

        if (hasMaxAward) {
            result.maxAward = maxAwardValue
        }

        if (hasH5Image) {
            result.h5Image = h5ImageValue
        }

        if (hasPcImage) {
            result.pcImage = pcImageValue
        }

        if (hasPrizeList) {
            result.prizeList = prizeListValue
        }

        if (hasSort) {
            result.sort = sortValue
        }

        if (hasCycle) {
            result.cycle = cycleValue
        }

        if (hasChannels) {
            result.channels = channelsValue
        }

        if (hasMinRechMoney) {
            result.minRechMoney = minRechMoneyValue
        }

        if (hasTurnoverType) {
            result.turnoverType = turnoverTypeValue
        }

        if (hasRechDailyClaimLimit) {
            result.rechDailyClaimLimit = rechDailyClaimLimitValue
        }

        if (hasCateId) {
            result.cateId = cateIdValue
        }

        if (hasCateName) {
            result.cateName = cateNameValue
        }

        if (hasCateSort) {
            result.cateSort = cateSortValue
        }

        if (hasServerTimeZone) {
            result.serverTimeZone = serverTimeZoneValue
        }

        if (hasCycleDayOfWeek) {
            result.cycleDayOfWeek = cycleDayOfWeekValue
        }

        if (hasCycleStartTime) {
            result.cycleStartTime = cycleStartTimeValue
        }

        if (hasCycleEndTime) {
            result.cycleEndTime = cycleEndTimeValue
        }

        // checked uses the same fallback as id: the parsed true or false when the key appeared,
        // otherwise the constructor's default.
        result.checked = checkedValue ?: result.checked

        return result
    }

    /**
     * Writes all twenty-four keys in the order of options, so the output uses exactly the names
     * fromJson matches. A null RechAct is refused with a NullPointerException and has to go
     * through nullSafe() instead.
     */
    @Suppress("DEPRECATION")
    override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.RechAct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val value = value_

        writer.beginObject()

        writer.name("id")
        // Written with the non-null String adapter, which matches how reading refuses null for id.
        stringAdapter.toJson(writer, value.id)

        writer.name("activityName")
        nullableStringAdapter.toJson(writer, value.activityName)

        writer.name("validCheckPercentage")
        nullableStringAdapter.toJson(writer, value.validCheckPercentage)

        writer.name("feePercentage")
        nullableStringAdapter.toJson(writer, value.feePercentage)

        writer.name("betMoneySettings")
        // The adapter receives a copy made by toMutableList rather than the property's own list; a
        // null list stays null.
        nullableMutableListOfBetMoneySettingsAdapter.toJson(writer, value.betMoneySettings?.toMutableList())

        writer.name("awardPercentage")
        nullableStringAdapter.toJson(writer, value.awardPercentage)

        writer.name("maxAward")
        nullableStringAdapter.toJson(writer, value.maxAward)

        writer.name("h5Image")
        nullableStringAdapter.toJson(writer, value.h5Image)

        writer.name("pcImage")
        nullableStringAdapter.toJson(writer, value.pcImage)

        writer.name("prizeList")
        // Prizes are written element by element in list order by the adapter Moshi resolves for
        // Prize.
        nullableMutableListOfPrizeAdapter.toJson(writer, value.prizeList?.toMutableList())

        writer.name("sort")
        nullableIntAdapter.toJson(writer, value.sort)

        writer.name("cycle")
        nullableStringAdapter.toJson(writer, value.cycle)

        writer.name("channels")
        nullableStringAdapter.toJson(writer, value.channels)

        writer.name("minRechMoney")
        nullableStringAdapter.toJson(writer, value.minRechMoney)

        writer.name("turnoverType")
        nullableStringAdapter.toJson(writer, value.turnoverType)

        writer.name("rechDailyClaimLimit")
        nullableStringAdapter.toJson(writer, value.rechDailyClaimLimit)

        writer.name("cateId")
        nullableIntAdapter.toJson(writer, value.cateId)

        writer.name("cateName")
        nullableStringAdapter.toJson(writer, value.cateName)

        writer.name("cateSort")
        nullableIntAdapter.toJson(writer, value.cateSort)

        writer.name("serverTimeZone")
        nullableStringAdapter.toJson(writer, value.serverTimeZone)

        writer.name("cycleDayOfWeek")
        nullableStringAdapter.toJson(writer, value.cycleDayOfWeek)

        writer.name("cycleStartTime")
        nullableStringAdapter.toJson(writer, value.cycleStartTime)

        writer.name("cycleEndTime")
        nullableStringAdapter.toJson(writer, value.cycleEndTime)

        writer.name("checked")
        // checked is always written as a JSON boolean, never as null.
        booleanAdapter.toJson(writer, value.checked)

        writer.endObject()
    }

    /**
     * Returns the fixed label "GeneratedJsonAdapter(RechargeConfigOutput.RechAct)"; 50 is only the
     * builder's starting capacity.
     */
    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(")
            append("RechargeConfigOutput.RechAct")
            append(')')
        }
    }
}
