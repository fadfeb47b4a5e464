/*
 * Maps ClaimedRewardIdsData to and from a JSON object with four optional string-list keys:
 * successRewardIds, failedRewardIds, successV2RewardIds and failedV2RewardIds. fromJson fills one
 * local per key, skips any other key, and passes all four to the constructor, so an absent key and
 * an explicit null both arrive as null. toJson writes the four keys in that same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

class ClaimedRewardIdsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClaimedRewardIdsData>() {
    /**
     * selectName returns each key's index, 0 to 3, and the when branches in fromJson rely on it.
     * Reordering this list without also reordering the branches would swap lists between fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("successRewardIds",
        "failedRewardIds", "successV2RewardIds", "failedV2RewardIds")

    /**
     * The type lets both the list and its elements be null, and this single instance handles all
     * four keys.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter<List<String?>?>(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "successRewardIds")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ClaimedRewardIdsData").append(')') }

    override fun fromJson(reader: JsonReader): ClaimedRewardIdsData {
        reader.beginObject()
        var successRewardIds: List<String?>? = null
        var failedRewardIds: List<String?>? = null
        var successV2RewardIds: List<String?>? = null
        var failedV2RewardIds: List<String?>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> successRewardIds = nullableListOfStringAdapter.fromJson(reader)
                1 -> failedRewardIds = nullableListOfStringAdapter.fromJson(reader)
                2 -> successV2RewardIds = nullableListOfStringAdapter.fromJson(reader)
                3 -> failedV2RewardIds = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unlisted key is skipped along with its whole value, so a nested object or
                    // array under an unknown key does not disturb the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClaimedRewardIdsData(
            successRewardIds = successRewardIds,
            failedRewardIds = failedRewardIds,
            successV2RewardIds = successV2RewardIds,
            failedV2RewardIds = failedV2RewardIds,
        )
    }

    /**
     * A null value is rejected outright. Wrapping the adapter with nullSafe() lets null be written
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: ClaimedRewardIdsData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("successRewardIds")
        nullableListOfStringAdapter.toJson(writer, value_.successRewardIds)
        writer.name("failedRewardIds")
        nullableListOfStringAdapter.toJson(writer, value_.failedRewardIds)
        writer.name("successV2RewardIds")
        nullableListOfStringAdapter.toJson(writer, value_.successV2RewardIds)
        writer.name("failedV2RewardIds")
        nullableListOfStringAdapter.toJson(writer, value_.failedV2RewardIds)
        writer.endObject()
    }
}
