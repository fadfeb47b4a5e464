/*
 * Maps QbEventResponse to and from a JSON object with "action" and "data" keys, handing each value
 * to a nullable adapter taken from the given Moshi. Reading accepts keys in any order and builds
 * the response after the object closes; writing always emits both keys, nulls included.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.js

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QbEventResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QbEventResponse>() {
    /**
     * Order fixes the indexes selectName returns below: 0 for "action", 1 for "data".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "data")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "action")
    private val nullableQbEventDataAdapter: JsonAdapter<QbEventData?> =
            moshi.adapter<QbEventData?>(QbEventData::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): QbEventResponse = reader.run{
        var action: String? = null
        var data: QbEventData? = null
        beginObject()
        while (hasNext()) {
            // Unknown keys return -1 and are skipped with their values; a missing key leaves its
            // field null, and a repeated key keeps the last value.
            when (selectName(options)) {
                0 -> action = nullableStringAdapter.fromJson(reader)
                1 -> data = nullableQbEventDataAdapter.fromJson(reader)
                -1 -> {
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        QbEventResponse(action = action, data = data)
    }

    override fun toJson(writer: JsonWriter, value_: QbEventResponse?): Unit = writer.run {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        name("data")
        nullableQbEventDataAdapter.toJson(writer, value_.data)
        endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QbEventResponse)"
}
