/*
 * Converts between JSON objects and TimelineOutput.RedEnpRainData with Moshi, reading six known
 * keys and writing them back in a fixed order. fromJson walks the object once and stores each
 * recognised value in a local along with a presence flag. It then builds the object through its
 * no-argument constructor and assigns only the keys that appeared. toJson requires a non-null
 * value and emits all six names in the options order, using the two delegate adapters obtained
 * from the Moshi instance at construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TimelineOutput_RedEnpRainDataJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.RedEnpRainData>() {
    /**
     * Index order here is the contract for the when branches in fromJson: selectName returns 0 for
     * redenpId through 5 for serverTime, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "redenpId",
        "redenpStartTime",
        "redenpEndTime",
        "redenpDisplayTime",
        "deviceLimit",
        "serverTime"
    )
    
    /**
     * One Long adapter serves all five numeric keys; the redenpId label is only the field name
     * Moshi reports in its errors.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "redenpId")
    
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "deviceLimit")
    
    override fun fromJson(reader: JsonReader): TimelineOutput.RedEnpRainData {
        var redenpId: Long? = null
        var redenpStartTime: Long? = null
        var redenpEndTime: Long? = null
        var redenpDisplayTime: Long? = null
        var deviceLimit: List<String>? = null
        var serverTime: Long? = null
        // The flags tell an absent key from one sent as an explicit null: both leave the local
        // null, but only a key that was present later overwrites the property.
        var hasRedenpId = false
        var hasRedenpStartTime = false
        var hasRedenpEndTime = false
        var hasRedenpDisplayTime = false
        var hasDeviceLimit = false
        var hasServerTime = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    redenpId = nullableLongAdapter.fromJson(reader)
                    hasRedenpId = true
                }
                1 -> {
                    redenpStartTime = nullableLongAdapter.fromJson(reader)
                    hasRedenpStartTime = true
                }
                2 -> {
                    redenpEndTime = nullableLongAdapter.fromJson(reader)
                    hasRedenpEndTime = true
                }
                3 -> {
                    redenpDisplayTime = nullableLongAdapter.fromJson(reader)
                    hasRedenpDisplayTime = true
                }
                4 -> {
                    deviceLimit = nullableListOfStringAdapter.fromJson(reader)
                    hasDeviceLimit = true
                }
                5 -> {
                    serverTime = nullableLongAdapter.fromJson(reader)
                    hasServerTime = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties start at whatever the no-argument constructor gives them, so a missing key
        // keeps that value; for example, JSON holding only serverTime sets serverTime and leaves
        // the other five untouched.
        val result = TimelineOutput.RedEnpRainData()
        if (hasRedenpId) {
            result.redenpId = redenpId
        }
        if (hasRedenpStartTime) {
            result.redenpStartTime = redenpStartTime
        }
        if (hasRedenpEndTime) {
            result.redenpEndTime = redenpEndTime
        }
        if (hasRedenpDisplayTime) {
            result.redenpDisplayTime = redenpDisplayTime
        }
        if (hasDeviceLimit) {
            result.deviceLimit = deviceLimit
        }
        if (hasServerTime) {
            result.serverTime = serverTime
        }
        return result
    }
    
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.RedEnpRainData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its value is null; whether such a null pair actually
        // appears depends on the writer's serializeNulls setting.
        writer.name("redenpId")
        nullableLongAdapter.toJson(writer, value_.redenpId)
        writer.name("redenpStartTime")
        nullableLongAdapter.toJson(writer, value_.redenpStartTime)
        writer.name("redenpEndTime")
        nullableLongAdapter.toJson(writer, value_.redenpEndTime)
        writer.name("redenpDisplayTime")
        nullableLongAdapter.toJson(writer, value_.redenpDisplayTime)
        writer.name("deviceLimit")
        nullableListOfStringAdapter.toJson(writer, value_.deviceLimit)
        writer.name("serverTime")
        nullableLongAdapter.toJson(writer, value_.serverTime)
        writer.endObject()
    }
    
    override fun toString(): String {
        // The capacity 51 is the exact output length: 21 characters for the prefix, 29 for the
        // type name and 1 for the closing parenthesis.
        return StringBuilder(51).append("GeneratedJsonAdapter(").append("TimelineOutput.RedEnpRainData").append(')').toString()
    }
}
