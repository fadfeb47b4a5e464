/*
 * Reads and writes UpdateFundPwdNewInput as a JSON object with one key, "keyValuePair", whose
 * value passes through Moshi's adapter for Map<String, Any?>. fromJson keeps only that key, skips
 * any others, and puts the parsed map into a new instance. toJson writes bodyParams back under the
 * same key. Setters called on a parsed instance write to its own map, not to the parsed one.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * 修改新增的密码的json
 *
 *
 */
class UpdateFundPwdNewInputJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateFundPwdNewInput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

    /**
     * Values typed Any are decoded by Moshi's standard object handling, so JSON numbers such as
     * userId come back as Double.
     */
    private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
            String::class.java,
            Any::class.java),
            emptySet<Annotation>(),
            "bodyParams")

    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("UpdateFundPwdNewInput").append(')')
        }

    override fun fromJson(reader: JsonReader): UpdateFundPwdNewInput {
        var bodyParams: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for the map throws instead of being kept.
                    bodyParams = mapOfStringNullableAnyAdapter.fromJson(reader)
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
        return UpdateFundPwdNewInput().apply {
            // When the key is absent, the instance keeps its own empty map, which its setters
            // still fill.
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateFundPwdNewInput?) {
        // Null input throws; wrap with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringNullableAnyAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }
}
