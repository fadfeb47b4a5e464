/*
 * Converts between JSON objects and TimelineOutput.ReturnEventActivityEvent with Moshi, covering
 * nine optional keys of Int, Long and String type. fromJson collects each recognised value into a
 * local and skips anything else. At the end it passes all nine locals to the constructor, so the
 * class's own default values never apply. toJson rejects a null value and writes the nine names in
 * the options order, using the same three delegate adapters.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimelineOutput_ReturnEventActivityEventJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.ReturnEventActivityEvent>() {
    /**
     * selectName maps these keys to 0..8 in this order, and the when branches in fromJson mirror
     * it; reordering one without the other would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "activityType",
        "returnEventType",
        "reward",
        "name",
        "startDate",
        "endDate",
        "endTime",
        "ranking",
        "originalRanking"
    )
    
    /**
     * Shared by activityType and returnEventType; the Long adapter serves reward, and the String
     * adapter serves the six text keys.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "activityType")
    
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "reward")
    
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    
    override fun fromJson(reader: JsonReader): TimelineOutput.ReturnEventActivityEvent {
        var activityType: Int? = null
        var returnEventType: Int? = null
        var reward: Long? = null
        var name: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var endTime: String? = null
        var ranking: String? = null
        var originalRanking: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is read each time and the last value wins, since each
            // branch simply overwrites its local.
            when (reader.selectName(options)) {
                0 -> {
                    activityType = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    returnEventType = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    reward = nullableLongAdapter.fromJson(reader)
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    startDate = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    ranking = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    originalRanking = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key and an explicit null both become a null argument here; for example, an
        // object holding only name yields nulls for the other eight fields.
        val result = TimelineOutput.ReturnEventActivityEvent(
            activityType = activityType,
            returnEventType = returnEventType,
            reward = reward,
            name = name,
            startDate = startDate,
            endDate = endDate,
            endTime = endTime,
            ranking = ranking,
            originalRanking = originalRanking
         )
        return result
    }
    
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.ReturnEventActivityEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output order follows the options list; a null field is written as a null value, subject
        // to the writer's serializeNulls setting.
        writer.name("activityType")
        nullableIntAdapter.toJson(writer, value_.activityType)
        writer.name("returnEventType")
        nullableIntAdapter.toJson(writer, value_.returnEventType)
        writer.name("reward")
        nullableLongAdapter.toJson(writer, value_.reward)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("startDate")
        nullableStringAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("endTime")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("ranking")
        nullableStringAdapter.toJson(writer, value_.ranking)
        writer.name("originalRanking")
        nullableStringAdapter.toJson(writer, value_.originalRanking)
        writer.endObject()
    }
    
    override fun toString(): String {
        // 61 equals 21 prefix characters, 39 for the type name and 1 closing parenthesis.
        return StringBuilder(61).append("GeneratedJsonAdapter(").append("TimelineOutput.ReturnEventActivityEvent").append(')').toString()
    }
}
