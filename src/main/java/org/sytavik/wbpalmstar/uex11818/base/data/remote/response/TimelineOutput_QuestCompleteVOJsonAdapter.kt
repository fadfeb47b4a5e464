/*
 * Converts TimelineOutput.QuestCompleteVO between JSON and objects with Moshi. fromJson reads up
 * to eleven known keys into locals through five child adapters and skips any other key. It then
 * passes every local to the constructor, so an absent optional key always yields null rather than
 * a constructor default. questId is the only required value: it is checked when read and again
 * after the object closes. toJson writes all eleven keys in table order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TimelineOutput_QuestCompleteVOJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.QuestCompleteVO>() {
    private val options = JsonReader.Options.of("questId", "questName", "timeType", "rewardId", "rewardType",
            "rewardValue", "deliverStatus", "platformId", "userId", "currency", "rewardIdV2")
    /**
     * Uses the primitive long type because questId may not be null. The other numeric fields use
     * boxed types that accept JSON null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "questId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "questName")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "timeType")

    /**
     * Shared by rewardId, rewardType, deliverStatus, platformId and userId. nullableStringAdapter
     * likewise serves questName, currency and rewardIdV2.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "rewardId")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "rewardValue")

    override fun fromJson(reader: JsonReader): TimelineOutput.QuestCompleteVO {
        // questId stays null until its key is read, which is how an absent key is detected after
        // the loop.
        var questId: Long? = null
        var questName: String? = null
        var timeType: Int? = null
        var rewardId: Long? = null
        var rewardType: Long? = null
        var rewardValue: Double? = null
        var deliverStatus: Long? = null
        var platformId: Long? = null
        var userId: Long? = null
        var currency: String? = null
        var rewardIdV2: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Handles a present key whose value decodes to null. An absent key is caught only
                // when the object is constructed below.
                0 -> questId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questId", "questId", reader)
                1 -> questName = nullableStringAdapter.fromJson(reader)
                2 -> timeType = nullableIntAdapter.fromJson(reader)
                3 -> rewardId = nullableLongAdapter.fromJson(reader)
                4 -> rewardType = nullableLongAdapter.fromJson(reader)
                // rewardValue is read as a Double, so a number such as 12.5 keeps its fraction,
                // while rewardId and rewardType are read as Longs.
                5 -> rewardValue = nullableDoubleAdapter.fromJson(reader)
                6 -> deliverStatus = nullableLongAdapter.fromJson(reader)
                7 -> platformId = nullableLongAdapter.fromJson(reader)
                8 -> userId = nullableLongAdapter.fromJson(reader)
                9 -> currency = nullableStringAdapter.fromJson(reader)
                10 -> rewardIdV2 = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"questId":7,"extra":1} yields questId 7, with every other property null and
        // extra ignored. {} throws the missing-property error, which is raised after endObject,
        // once the reader has consumed the whole object.
        return TimelineOutput.QuestCompleteVO(
            questId = questId ?: throw Util.missingProperty("questId", "questId", reader),
            questName = questName,
            timeType = timeType,
            rewardId = rewardId,
            rewardType = rewardType,
            rewardValue = rewardValue,
            deliverStatus = deliverStatus,
            platformId = platformId,
            userId = userId,
            currency = currency,
            rewardIdV2 = rewardIdV2
        )
    }

    override fun toJson(writer: JsonWriter, value_: TimelineOutput.QuestCompleteVO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("questId")
        // questId is a non-null Long, so it is always written as a number.
        longAdapter.toJson(writer, value_.questId)
        writer.name("questName")
        nullableStringAdapter.toJson(writer, value_.questName)
        writer.name("timeType")
        nullableIntAdapter.toJson(writer, value_.timeType)
        writer.name("rewardId")
        nullableLongAdapter.toJson(writer, value_.rewardId)
        writer.name("rewardType")
        nullableLongAdapter.toJson(writer, value_.rewardType)
        writer.name("rewardValue")
        nullableDoubleAdapter.toJson(writer, value_.rewardValue)
        writer.name("deliverStatus")
        nullableLongAdapter.toJson(writer, value_.deliverStatus)
        writer.name("platformId")
        nullableLongAdapter.toJson(writer, value_.platformId)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("rewardIdV2")
        nullableStringAdapter.toJson(writer, value_.rewardIdV2)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("TimelineOutput.QuestCompleteVO")
            append(')')
        }
}
