/*
 * Reads and writes TimelineOutput.JsonVersions, a two-string object, through Moshi. Both keys are
 * optional: the object is built with its no-argument constructor, and each property is assigned
 * only if its key appeared. For {"oddsVersion":"3"}, thirdDictVersion keeps its initial value and
 * oddsVersion becomes "3".
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimelineOutput_JsonVersionsJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.JsonVersions>() {
    private val options = JsonReader.Options.of("thirdDictVersion", "oddsVersion")
    /**
     * One nullable string adapter serves both keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "thirdDictVersion")

    override fun fromJson(reader: JsonReader): TimelineOutput.JsonVersions {
        var thirdDictVersion: String? = null
        var thirdDictVersion_set = false
        var oddsVersion: String? = null
        var oddsVersion_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is decoded each time, so its last occurrence wins. -1 marks a name
            // outside the options table; both its name and its value are skipped so the reader
            // stays on key boundaries.
            when (reader.selectName(options)) {
                0 -> {
                    thirdDictVersion = nullableStringAdapter.fromJson(reader)
                    thirdDictVersion_set = true
                }
                1 -> {
                    oddsVersion = nullableStringAdapter.fromJson(reader)
                    oddsVersion_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TimelineOutput.JsonVersions().apply {
            if (thirdDictVersion_set) {
                this.thirdDictVersion = thirdDictVersion
            }
            if (oddsVersion_set) {
                this.oddsVersion = oddsVersion
            }
        }
    }

    /**
     * A null object is refused rather than written as JSON null, so callers that need null output
     * must wrap this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.JsonVersions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("thirdDictVersion")
        nullableStringAdapter.toJson(writer, value_.thirdDictVersion)
        writer.name("oddsVersion")
        nullableStringAdapter.toJson(writer, value_.oddsVersion)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("TimelineOutput.JsonVersions")
            append(')')
        }
}
