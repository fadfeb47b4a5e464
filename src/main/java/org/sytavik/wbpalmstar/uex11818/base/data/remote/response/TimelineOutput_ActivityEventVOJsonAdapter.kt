/*
 * Converts TimelineOutput.ActivityEventVO to and from a JSON object with the keys activityType,
 * reward, isCollected and name. A single shared adapter handles all four as nullable strings.
 * fromJson stores each known value with a presence flag, builds the object from its no-argument
 * constructor and assigns only the flagged properties. So missing keys keep the constructor's
 * values, and explicit nulls replace them. toJson writes the four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TimelineOutput_ActivityEventVOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TimelineOutput.ActivityEventVO>() {

    /**
     * The index of each name here is the when branch fromJson takes for it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activityType",
        "reward",
        "isCollected",
        "name")

    /**
     * One adapter serves all four properties, isCollected included, because each one is read and
     * written as a String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "activityType")

    /**
     * 52 is the exact length of the result: 21 for the prefix, 30 for the qualified type name and
     * 1 for the parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("TimelineOutput.ActivityEventVO")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): TimelineOutput.ActivityEventVO {
        var activityType: String? = null
        var reward: String? = null
        var isCollected: String? = null
        var name: String? = null
        var activityTypeDefined = false
        var rewardDefined = false
        var isCollectedDefined = false
        // If a key appears twice, the later value wins and its flag simply stays true.
        var nameDefined = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activityType = nullableStringAdapter.fromJson(reader)
                    activityTypeDefined = true
                }
                1 -> {
                    reward = nullableStringAdapter.fromJson(reader)
                    rewardDefined = true
                }
                2 -> {
                    isCollected = nullableStringAdapter.fromJson(reader)
                    isCollectedDefined = true
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameDefined = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returns -1 without consuming the unknown name, so skipName must
                    // run before skipValue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Properties whose flag stays false are never assigned and keep whatever this constructor
        // gives them.
        val data = TimelineOutput.ActivityEventVO()
        if (activityTypeDefined) {
            data.activityType = activityType
        }
        if (rewardDefined) {
            data.reward = reward
        }
        if (isCollectedDefined) {
            data.isCollected = isCollected
        }
        if (nameDefined) {
            data.name = name
        }
        return data
    }

    override fun toJson(writer: JsonWriter, value_: TimelineOutput.ActivityEventVO?) {
        // A null value is refused rather than written as JSON null; wrapping with nullSafe()
        // handles null first.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activityType")
        nullableStringAdapter.toJson(writer, value_.activityType)
        writer.name("reward")
        nullableStringAdapter.toJson(writer, value_.reward)
        writer.name("isCollected")
        nullableStringAdapter.toJson(writer, value_.isCollected)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
