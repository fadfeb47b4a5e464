/*
 * Reads and writes UpdatePwdNewInput as a JSON object holding a single key, "keyValuePair", whose
 * value goes through Moshi's Map<String, Any?> adapter. fromJson takes only that key, skips the
 * rest, and assigns the parsed map to a new instance. toJson writes bodyParams under the same key.
 * A parsed instance's setters write to its own map, not to the one that was read.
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
class UpdatePwdNewInputJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdatePwdNewInput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

    /**
     * Moshi decodes Any values with its standard object handling, so numbers such as platformId
     * return as Double.
     */
    private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
            String::class.java,
            Any::class.java),
            emptySet<Annotation>(),
            "bodyParams")

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("UpdatePwdNewInput").append(')')
        }

    override fun fromJson(reader: JsonReader): UpdatePwdNewInput {
        var bodyParams: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws rather than being stored.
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
        return UpdatePwdNewInput().apply {
            // With no "keyValuePair" key, the new instance keeps its own empty map.
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdatePwdNewInput?) {
        // Refuses null; wrap with nullSafe() to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringNullableAnyAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }
}
