/*
 * Reads and writes RechargeConfigOutput.Prize objects as JSON through Moshi. Each value type gets
 * one sub-adapter, built once in the constructor and reused on every call. fromJson walks the
 * object a single time: it matches each key against options, stores the value in a local plus a
 * presence flag, and skips keys it does not know. Only after the closing brace does it build a
 * default Prize and copy in the values whose keys were seen, so a missing key keeps the Prize
 * default while an explicit null overwrites it. toJson writes the same seventeen keys in a fixed
 * order, using the exact names fromJson matches.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData

@Suppress("unused")
class RechargeConfigOutput_PrizeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeConfigOutput.Prize>() {
    /**
     * The order of these names fixes the indices that selectName returns and that the when
     * branches in fromJson test: "id" is 0, "garreLinConfigId" is 14 and "betAmount" is 16.
     * Inserting or reordering a name shifts every later index, so the branches must be renumbered
     * with it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "platformId", "activityId", "rewardValueType", "numericType",
            "ranking", "requireAmount", "maxReward", "rewardAmount", "minRandomReward",
            "maxRandomReward", "rewardPercentage", "minRewardPercentage", "maxRewardPercentage",
            "garreLinConfigId", "config", "betAmount")

    /**
     * One String adapter serves all twelve string properties; the "id" argument is only the
     * property name Moshi uses in its lookup messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Asking for the boxed Double type gets an adapter that passes a JSON null through as null.
     * This one adapter is shared by rewardPercentage, minRewardPercentage and maxRewardPercentage.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "rewardPercentage")

    /**
     * The boxed Integer is used for the same reason: garreLinConfigId may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "garreLinConfigId")

    /**
     * The nested config object goes to whatever adapter Moshi resolves for GarreLinConfigData, so
     * its shape is defined by that type and not here.
     */
    private val nullableGarreLinConfigDataAdapter: JsonAdapter<GarreLinConfigData?> =
        moshi.adapter(GarreLinConfigData::class.java, emptySet(), "config")

    /**
     * Each value is held in a local until the whole object is read, because Prize is built with
     * its no-argument constructor and filled by assignment afterwards. When a key appears twice,
     * its later value is kept, since each branch simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): RechargeConfigOutput.Prize {
        // Value and flag come in pairs because null is a legal value: the flag separates a key
        // present with null from a key that never appeared.
        var idValue: String? = null
        var hasId = false

        var platformIdValue: String? = null
        var hasPlatformId = false

        var activityIdValue: String? = null
        var hasActivityId = false

        var rewardValueTypeValue: String? = null
        var hasRewardValueType = false

        var numericTypeValue: String? = null
        var hasNumericType = false

        var rankingValue: String? = null
        var hasRanking = false

        var requireAmountValue: String? = null
        var hasRequireAmount = false

        var maxRewardValue: String? = null
        var hasMaxReward = false

        var rewardAmountValue: String? = null
        var hasRewardAmount = false

        var minRandomRewardValue: String? = null
        var hasMinRandomReward = false

        var maxRandomRewardValue: String? = null
        var hasMaxRandomReward = false

        var rewardPercentageValue: Double? = null
        var hasRewardPercentage = false

        var minRewardPercentageValue: Double? = null
        var hasMinRewardPercentage = false

        var maxRewardPercentageValue: Double? = null
        var hasMaxRewardPercentage = false

        var garreLinConfigIdValue: Int? = null
        var hasGarreLinConfigId = false

        var configValue: GarreLinConfigData? = null
        var hasConfig = false

        var betAmountValue: String? = null
        var hasBetAmount = false

        // beginObject fails with a JsonDataException if the next token is not an object, for
        // example a bare string or an array.
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options, or -1 when the key is
            // not one of them.
            when (reader.selectName(options)) {
                -1 -> {
                    // On a miss selectName leaves the name unread. Both the name and its whole
                    // value, nested content included, must be consumed to keep the reader aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    idValue = nullableStringAdapter.fromJson(reader)
                    hasId = true
                }

                1 -> {
                    platformIdValue = nullableStringAdapter.fromJson(reader)
                    hasPlatformId = true
                }

                2 -> {
                    activityIdValue = nullableStringAdapter.fromJson(reader)
                    hasActivityId = true
                }

                3 -> {
                    rewardValueTypeValue = nullableStringAdapter.fromJson(reader)
                    hasRewardValueType = true
                }

                4 -> {
                    numericTypeValue = nullableStringAdapter.fromJson(reader)
                    hasNumericType = true
                }

                5 -> {
                    rankingValue = nullableStringAdapter.fromJson(reader)
                    hasRanking = true
                }

                6 -> {
                    requireAmountValue = nullableStringAdapter.fromJson(reader)
                    hasRequireAmount = true
                }

                7 -> {
                    maxRewardValue = nullableStringAdapter.fromJson(reader)
                    hasMaxReward = true
                }

                8 -> {
                    rewardAmountValue = nullableStringAdapter.fromJson(reader)
                    hasRewardAmount = true
                }

                9 -> {
                    minRandomRewardValue = nullableStringAdapter.fromJson(reader)
                    hasMinRandomReward = true
                }

                10 -> {
                    maxRandomRewardValue = nullableStringAdapter.fromJson(reader)
                    hasMaxRandomReward = true
                }

                11 -> {
                    rewardPercentageValue = nullableDoubleAdapter.fromJson(reader)
                    hasRewardPercentage = true
                }

                12 -> {
                    minRewardPercentageValue = nullableDoubleAdapter.fromJson(reader)
                    hasMinRewardPercentage = true
                }

                13 -> {
                    maxRewardPercentageValue = nullableDoubleAdapter.fromJson(reader)
                    hasMaxRewardPercentage = true
                }

                14 -> {
                    // The Int adapter rejects a number that is fractional or outside the Int
                    // range, such as 1.5, with a JsonDataException.
                    garreLinConfigIdValue = nullableIntAdapter.fromJson(reader)
                    hasGarreLinConfigId = true
                }

                15 -> {
                    configValue = nullableGarreLinConfigDataAdapter.fromJson(reader)
                    hasConfig = true
                }

                16 -> {
                    betAmountValue = nullableStringAdapter.fromJson(reader)
                    hasBetAmount = true
                }

                else -> {}
            }
        }

        // Consuming the closing brace leaves the reader just past this object for the caller, for
        // example when Prize objects are read one after another from a list.
        reader.endObject()

        // Properties whose keys were absent keep whatever defaults the Prize constructor sets.
        val result = RechargeConfigOutput.Prize()

        // Example: {"id": null} sets id to null, while {} leaves id at its default. The sixteen
        // checks below follow the same rule.
        if (hasId) {
            result.id = idValue
        }

        if (hasPlatformId) {
            result.platformId = platformIdValue
        }

        if (hasActivityId) {
            result.activityId = activityIdValue
        }

        if (hasRewardValueType) {
            result.rewardValueType = rewardValueTypeValue
        }

        if (hasNumericType) {
            result.numericType = numericTypeValue
        }

        if (hasRanking) {
            result.ranking = rankingValue
        }

        if (hasRequireAmount) {
            result.requireAmount = requireAmountValue
        }

        if (hasMaxReward) {
            result.maxReward = maxRewardValue
        }

        if (hasRewardAmount) {
            result.rewardAmount = rewardAmountValue
        }

        if (hasMinRandomReward) {
            result.minRandomReward = minRandomRewardValue
        }

        if (hasMaxRandomReward) {
            result.maxRandomReward = maxRandomRewardValue
        }

        if (hasRewardPercentage) {
            result.rewardPercentage = rewardPercentageValue
        }

        if (hasMinRewardPercentage) {
            result.minRewardPercentage = minRewardPercentageValue
        }

        if (hasMaxRewardPercentage) {
            result.maxRewardPercentage = maxRewardPercentageValue
        }

        if (hasGarreLinConfigId) {
            result.garreLinConfigId = garreLinConfigIdValue
        }

        if (hasConfig) {
            result.config = configValue
        }

        if (hasBetAmount) {
            result.betAmount = betAmountValue
        }

        return result
    }

    /**
     * A null Prize is rejected with a NullPointerException, so callers that must write null need
     * to wrap this adapter with nullSafe(). Every key is written, including those whose value is
     * null; whether null entries reach the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.Prize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val value = value_

        writer.beginObject()

        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)

        writer.name("platformId")
        nullableStringAdapter.toJson(writer, value.platformId)

        writer.name("activityId")
        nullableStringAdapter.toJson(writer, value.activityId)

        writer.name("rewardValueType")
        nullableStringAdapter.toJson(writer, value.rewardValueType)

        writer.name("numericType")
        nullableStringAdapter.toJson(writer, value.numericType)

        writer.name("ranking")
        nullableStringAdapter.toJson(writer, value.ranking)

        writer.name("requireAmount")
        nullableStringAdapter.toJson(writer, value.requireAmount)

        writer.name("maxReward")
        nullableStringAdapter.toJson(writer, value.maxReward)

        writer.name("rewardAmount")
        nullableStringAdapter.toJson(writer, value.rewardAmount)

        writer.name("minRandomReward")
        nullableStringAdapter.toJson(writer, value.minRandomReward)

        writer.name("maxRandomReward")
        nullableStringAdapter.toJson(writer, value.maxRandomReward)

        writer.name("rewardPercentage")
        nullableDoubleAdapter.toJson(writer, value.rewardPercentage)

        writer.name("minRewardPercentage")
        nullableDoubleAdapter.toJson(writer, value.minRewardPercentage)

        writer.name("maxRewardPercentage")
        nullableDoubleAdapter.toJson(writer, value.maxRewardPercentage)

        writer.name("garreLinConfigId")
        nullableIntAdapter.toJson(writer, value.garreLinConfigId)

        writer.name("config")
        // The nested object is written by the GarreLinConfigData adapter, mirroring how it is
        // read.
        nullableGarreLinConfigDataAdapter.toJson(writer, value.config)

        writer.name("betAmount")
        nullableStringAdapter.toJson(writer, value.betAmount)

        writer.endObject()
    }

    /**
     * Returns the fixed label "GeneratedJsonAdapter(RechargeConfigOutput.Prize)"; 48 is only the
     * builder's starting capacity.
     */
    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(")
            append("RechargeConfigOutput.Prize")
            append(')')
        }
    }
}
