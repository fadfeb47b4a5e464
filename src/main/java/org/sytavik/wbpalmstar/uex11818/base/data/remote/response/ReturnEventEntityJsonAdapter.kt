/*
 * Converts between JSON objects and ReturnEventEntity using Moshi's streaming reader and writer.
 * fromJson walks the object once. It matches each key against the options table, hands the value
 * to one of four shared value adapters, then builds the entity from what it collected. toJson
 * writes the same fourteen keys in the same order. Every property is nullable, so absent keys and
 * JSON nulls both end up as null, and nothing is checked for presence. The adapter fields are set
 * up once from the Moshi instance and hold no per-call state.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ReturnEventEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReturnEventEntity>() {
    /**
     * selectName returns a key's position in this list, so the indices 0 to 13 in fromJson depend
     * on this order; adding or reordering a key means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "userName",
            "activityId", "name", "startDate", "endDate", "nowRanking", "maxRanking",
            "validBetAmount", "rankUpValidBetAmount", "rewardLogVOList", "eventPageEndTime",
            "minRechAmount", "userRechAmount")

    /**
     * One String adapter serves all eight String properties; the name argument is only the first
     * property that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "userId")

    /**
     * The boxed Double type lets a JSON null read as null; this adapter is shared by
     * validBetAmount and rankUpValidBetAmount.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            setOf(), "validBetAmount")

    /**
     * Each list element is read and written by whatever adapter Moshi supplies for
     * ReturnEventRewardLog, so a bad element fails the whole entity.
     */
    private val nullableListOfReturnEventRewardLogAdapter:
            JsonAdapter<List<ReturnEventRewardLog>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ReturnEventRewardLog::class.java),
            setOf(), "rewardLogVOList")

    /**
     * The boxed Long is shared by eventPageEndTime, minRechAmount and userRechAmount.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, setOf(),
            "eventPageEndTime")

    /**
     * Locals start null and stay null for any key the input lacks; if a key repeats, the last
     * value read wins because each branch simply reassigns.
     */
    override fun fromJson(reader: JsonReader): ReturnEventEntity {
        var userId: String? = null
        var userName: String? = null
        var activityId: String? = null
        var name: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var nowRanking: String? = null
        var maxRanking: String? = null
        var validBetAmount: Double? = null
        var rankUpValidBetAmount: Double? = null
        var rewardLogVOList: List<ReturnEventRewardLog>? = null
        var eventPageEndTime: Long? = null
        var minRechAmount: Long? = null
        var userRechAmount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"name":"A","extra":1}, "name" selects index 3 and is read, while "extra" gives
            // -1 and both its name and value are skipped, so unknown keys never fail the read.
            when (reader.selectName(options)) {
                0 -> userId = nullableStringAdapter.fromJson(reader)
                1 -> userName = nullableStringAdapter.fromJson(reader)
                2 -> activityId = nullableStringAdapter.fromJson(reader)
                3 -> name = nullableStringAdapter.fromJson(reader)
                4 -> startDate = nullableStringAdapter.fromJson(reader)
                5 -> endDate = nullableStringAdapter.fromJson(reader)
                6 -> nowRanking = nullableStringAdapter.fromJson(reader)
                7 -> maxRanking = nullableStringAdapter.fromJson(reader)
                8 -> validBetAmount = nullableDoubleAdapter.fromJson(reader)
                9 -> rankUpValidBetAmount = nullableDoubleAdapter.fromJson(reader)
                10 -> rewardLogVOList = nullableListOfReturnEventRewardLogAdapter.fromJson(reader)
                11 -> eventPageEndTime = nullableLongAdapter.fromJson(reader)
                12 -> minRechAmount = nullableLongAdapter.fromJson(reader)
                13 -> userRechAmount = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, leaving the reader just past this object for an
        // enclosing list or object.
        reader.endObject()
        return ReturnEventEntity(
            userId = userId,
            userName = userName,
            activityId = activityId,
            name = name,
            startDate = startDate,
            endDate = endDate,
            nowRanking = nowRanking,
            maxRanking = maxRanking,
            validBetAmount = validBetAmount,
            rankUpValidBetAmount = rankUpValidBetAmount,
            rewardLogVOList = rewardLogVOList,
            eventPageEndTime = eventPageEndTime,
            minRechAmount = minRechAmount,
            userRechAmount = userRechAmount,
        )
    }

    /**
     * A null entity cannot be written directly; callers that need null support wrap this adapter
     * with nullSafe(), which handles null before this method runs.
     */
    override fun toJson(writer: JsonWriter, value_: ReturnEventEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; the writer's serializeNulls setting
        // decides whether a null pair appears in the output.
        writer.beginObject()
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("userName")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("activityId")
        nullableStringAdapter.toJson(writer, value_.activityId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("startDate")
        nullableStringAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("nowRanking")
        nullableStringAdapter.toJson(writer, value_.nowRanking)
        writer.name("maxRanking")
        nullableStringAdapter.toJson(writer, value_.maxRanking)
        writer.name("validBetAmount")
        nullableDoubleAdapter.toJson(writer, value_.validBetAmount)
        writer.name("rankUpValidBetAmount")
        nullableDoubleAdapter.toJson(writer, value_.rankUpValidBetAmount)
        writer.name("rewardLogVOList")
        nullableListOfReturnEventRewardLogAdapter.toJson(writer, value_.rewardLogVOList)
        writer.name("eventPageEndTime")
        nullableLongAdapter.toJson(writer, value_.eventPageEndTime)
        writer.name("minRechAmount")
        nullableLongAdapter.toJson(writer, value_.minRechAmount)
        writer.name("userRechAmount")
        nullableLongAdapter.toJson(writer, value_.userRechAmount)
        writer.endObject()
    }

    /**
     * The capacity of 39 matches the label length exactly (21 + 17 + 1 characters), so the builder
     * never grows.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ReturnEventEntity").append(')')
    }
}
