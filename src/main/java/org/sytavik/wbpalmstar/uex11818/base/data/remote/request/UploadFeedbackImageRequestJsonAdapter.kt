/*
 * Reads and writes UploadFeedbackImageRequest as a JSON object with a single key, "keyValuePair",
 * whose value passes through Moshi's adapter for Map<String, Any?>. fromJson takes that key, skips
 * any other name and its value, and puts the parsed map on a new UploadFeedbackImageRequest.
 * toJson writes bodyParams back under the same key for any non-null value.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UploadFeedbackImageRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadFeedbackImageRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

    /**
     * Any values are decoded by Moshi's standard object handling, so JSON numbers return as Double
     * and nested objects as maps.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
            String::class.java,
            Any::class.java),
            emptySet(),
            "bodyParams")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("UploadFeedbackImageRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): UploadFeedbackImageRequest {
        var bodyParams: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for the map throws rather than being kept.
                    bodyParams = mapOfStringAnyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UploadFeedbackImageRequest().apply {
            // When "keyValuePair" is missing, the new request keeps the bodyParams it was created
            // with.
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: UploadFeedbackImageRequest?) {
        // Null input throws; wrap the adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringAnyAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }
}
