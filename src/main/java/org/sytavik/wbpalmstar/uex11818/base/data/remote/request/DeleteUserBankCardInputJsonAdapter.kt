/*
 * Converts DeleteUserBankCardInput to and from a JSON object whose single field, keyValuePair,
 * holds a string-to-string map. fromJson scans the names, decodes keyValuePair with a map adapter
 * taken from Moshi and skips every other name, then builds a fresh instance; toJson writes that
 * one field.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteUserBankCardInputJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeleteUserBankCardInput>() {
    /**
     * selectName returns 0 for keyValuePair and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

    /**
     * Obtained once when the adapter is built and reused for both reading and writing.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(),
            "bodyParams",
        )

    override fun fromJson(reader: JsonReader): DeleteUserBankCardInput {
        reader.beginObject()
        var bodyParams: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws instead of keeping the default map; if the key
                // repeats, the last value wins.
                0 -> bodyParams = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bodyParams",
                    "keyValuePair",
                    reader,
                )
                -1 -> {
                    // Both the unknown name and its whole value must be consumed so the reader
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = DeleteUserBankCardInput()
        // If keyValuePair was absent, the instance keeps its own empty internal map, so later
        // setters still reach bodyParams; if present, the decoded map replaces it and later
        // setters no longer change what is serialized.
        result.bodyParams = bodyParams ?: result.bodyParams
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DeleteUserBankCardInput?) {
        // Null input throws, so nullable values need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeleteUserBankCardInput)"
}
