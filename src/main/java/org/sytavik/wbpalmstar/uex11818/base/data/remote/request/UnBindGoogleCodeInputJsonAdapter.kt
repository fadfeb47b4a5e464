/*
 * Reads and writes UnBindGoogleCodeInput as a flat object with googleValidCode and password
 * members. fromJson collects each field into a nullable local while scanning names, then checks
 * both only after endObject. As a result, a null value fails at that member, while a missing
 * member fails only at the end.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [UnBindGoogleCodeInput]; both fields are required and non-null.
 */
class UnBindGoogleCodeInputJsonAdapter(moshi: Moshi) : JsonAdapter<UnBindGoogleCodeInput>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "googleValidCode",
        "password",
    )

    /**
     * One String adapter serves both fields; the googleValidCode name passed here only labels the
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "googleValidCode",
    )

    override fun fromJson(reader: JsonReader): UnBindGoogleCodeInput {
        reader.beginObject()
        var googleValidCode: String? = null
        var password: String? = null

        while (reader.hasNext()) {
            // selectName gives 0 and 1 by position in options; a repeated name overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> googleValidCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("googleValidCode", "googleValidCode", reader)
                1 -> password = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("password", "password", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example, {"password":"p"} gets through the loop but throws missingProperty for
        // googleValidCode here.
        return UnBindGoogleCodeInput(
            googleValidCode = googleValidCode ?: throw Util.missingProperty(
                "googleValidCode",
                "googleValidCode",
                reader,
            ),
            password = password ?: throw Util.missingProperty(
                "password",
                "password",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnBindGoogleCodeInput?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        // Fields are always written in this order, googleValidCode first.
        writer.name("googleValidCode")
        stringAdapter.toJson(writer, value_.googleValidCode)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "UnBindGoogleCodeInput" + ")"
}
