/*
 * Converts LoginInput to and from JSON shaped as {"keyValuePair":{...}}, passing the inner object
 * to Moshi's Map<String, Any> adapter. Writing always emits that single name, and reading ignores
 * every other name and builds a fresh LoginInput whose bodyParams is the decoded map.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [LoginInput] 的 Moshi 适配器。
 */
class LoginInputJsonAdapter(moshi: Moshi) : JsonAdapter<LoginInput>() {

    private val options = JsonReader.Options.of("keyValuePair")

    private val mapOfStringAnyAdapter = moshi.adapter<Map<String, Any>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(),
        "bodyParams"
    )

    override fun fromJson(reader: JsonReader): LoginInput {
        var bodyParams: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws instead of keeping the default. Moshi decodes numbers
                // held as Any to Double, so a loginSrc of 1 reads back as 1.0.
                0 -> bodyParams = mapOfStringAnyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LoginInput().apply {
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoginInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringAnyAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }

    /**
     * Capacity 32 = 21 for "GeneratedJsonAdapter(" + 10 for "LoginInput" + 1 for ")".
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LoginInput").append(')')
    }
}
