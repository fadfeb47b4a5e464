/*
 * Converts RegisterInput to and from a JSON object whose single member keyValuePair holds the body
 * map. fromJson builds a fresh instance and swaps in the decoded map, while toJson writes whatever
 * map bodyParams currently refers to.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RegisterInput]; the body map is read and written under "keyValuePair".
 */
class RegisterInputJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterInput>() {

    /**
     * selectName returns 0 for keyValuePair and -1 for any other name, which the loop skips
     * together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

    private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Any::class.java,
            ),
            emptySet(),
            "bodyParams",
        )

    override fun fromJson(reader: JsonReader): RegisterInput {
        reader.beginObject()

        var bodyParams: Map<String, Any?>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null value throws, while an absent key leaves bodyParams null; if
                // the key repeats, the last map wins.
                0 -> bodyParams = mapOfStringNullableAnyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        val result = RegisterInput()
        // With no keyValuePair in the input, the new instance keeps its own empty map, so {}
        // decodes to an empty body rather than failing.
        result.bodyParams = bodyParams ?: result.bodyParams
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RegisterInput?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("keyValuePair")
        // Entries come out in the map's iteration order, e.g.
        // {"keyValuePair":{"email":"a@b","loginSrc":1}} after setEmail and setLoginSrc.
        mapOfStringNullableAnyAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "RegisterInput" + ")"
}
