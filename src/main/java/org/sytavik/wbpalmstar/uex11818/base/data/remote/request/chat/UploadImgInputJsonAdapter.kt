/*
 * Maps UploadImgInput's bodyParams property to and from a single JSON key, keyValuePair, holding
 * an object of string values. fromJson reads only that key and skips all others. toJson writes
 * just that one key.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UploadImgInputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UploadImgInput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")
    /**
     * Values must be JSON strings, since the value type is String.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "bodyParams")

    override fun fromJson(reader: JsonReader): UploadImgInput {
        reader.beginObject()
        var bodyParams: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A keyValuePair that is null fails the parse, and the error names both the
                // property and the JSON key.
                0 -> bodyParams = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UploadImgInput().apply {
            // When the key is absent, bodyParams stays at whatever UploadImgInput() sets it to.
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: UploadImgInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "UploadImgInput" + ")"
    }
}
