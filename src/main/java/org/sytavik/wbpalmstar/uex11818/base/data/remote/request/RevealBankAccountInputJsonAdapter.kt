/*
 * Maps RevealBankAccountInput to {"keyValuePair": {...}} with String values, and back again.
 * Decoding creates a new instance and replaces its bodyParams only when that member is present in
 * the input.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RevealBankAccountInput]; the body map is read and written under "keyValuePair".
 */
class RevealBankAccountInputJsonAdapter(moshi: Moshi) : JsonAdapter<RevealBankAccountInput>() {

    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

    /**
     * Typed as String to String to match RevealBankAccountInput.bodyParams, whereas RegisterInput
     * uses Any? values.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            String::class.java,
        ),
        emptySet(),
        "bodyParams",
    )

    override fun fromJson(reader: JsonReader): RevealBankAccountInput {
        reader.beginObject()
        var bodyParams: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null under keyValuePair throws; names other than keyValuePair are skipped
                // along with their values.
                0 -> bodyParams = mapOfStringStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = RevealBankAccountInput()
        // An absent member keeps the fresh instance's empty map, so {} decodes to an empty body
        // rather than failing.
        bodyParams?.let { result.bodyParams = it }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RevealBankAccountInput?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("keyValuePair")
        // Writes the current bodyParams, e.g. {"keyValuePair":{"fundPwd":"x"}} after calling only
        // setFundPwd.
        mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "RevealBankAccountInput" + ")"
}
