/*
 * Maps OtherTaldaTorInput to and from JSON of the form {"keyValuePair":{...}} with string values,
 * handing the inner object to Moshi's Map<String, String> adapter. toJson writes whatever
 * bodyParams holds, and fromJson swaps the decoded map into a fresh instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [OtherTaldaTorInput] 的 Moshi 适配器。
 */
class OtherTaldaTorInputJsonAdapter(moshi: Moshi) : JsonAdapter<OtherTaldaTorInput>() {

    private val options = JsonReader.Options.of("keyValuePair")

    private val mapOfStringStringAdapter = moshi.adapter<Map<String, String>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java,
        ),
        emptySet(),
        "bodyParams"
    )

    override fun fromJson(reader: JsonReader): OtherTaldaTorInput {
        var bodyParams: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index in options, or -1 when the name is not listed. On -1
            // the name is still unread, so it is skipped before its value.
            when (reader.selectName(options)) {
                // A key that is present but null throws a JsonDataException naming both bodyParams
                // and keyValuePair.
                0 -> bodyParams = mapOfStringStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OtherTaldaTorInput().apply {
            // The decoded map replaces only bodyParams, so toUrlParamsFormat, which reads the
            // private map, does not see the decoded entries.
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: OtherTaldaTorInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }

    /**
     * Capacity 41 = 21 for "GeneratedJsonAdapter(" + 19 for "OtherTaldaTorInput" + 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("OtherTaldaTorInput").append(')')
    }
}
