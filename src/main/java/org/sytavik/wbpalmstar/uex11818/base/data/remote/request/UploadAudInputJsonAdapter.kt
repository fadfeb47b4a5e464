/*
 * Reads and writes UploadAudInput as a JSON object with one key, "keyValuePair", holding a map of
 * String to String values that passes through Moshi's map adapter. fromJson reads only that key,
 * skips unknown names with their values, and sets the parsed map on a new UploadAudInput. toJson
 * writes bodyParams back under the same key, so a value read and written again keeps the same
 * shape.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UploadAudInputJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadAudInput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

    /**
     * Each map value goes through Moshi's String handling, which narrows what this map can carry
     * compared with the Any-valued request maps.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
            String::class.java,
            String::class.java),
            emptySet<Annotation>(),
            "bodyParams")

    public override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("UploadAudInput").append(')')
        }

    override fun fromJson(reader: JsonReader): UploadAudInput {
        var bodyParams: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for the whole map throws instead of being kept.
                    bodyParams = mapOfStringStringAdapter.fromJson(reader)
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
        return UploadAudInput().apply {
            // If the key is absent, the new instance keeps whatever bodyParams it starts with.
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: UploadAudInput?) {
        // A null value throws; wrap with nullSafe() to allow writing null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }
}
