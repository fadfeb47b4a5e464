/*
 * Reads and writes MoneyHistoryInput as an object whose only recognised name is keyValuePair,
 * which holds a map of names to integers. toJson nests the whole map, so page 1 and pageSize 20
 * become {"keyValuePair":{"page":1,"pageSize":20}}. fromJson skips unknown names and puts the
 * decoded map into a new instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [MoneyHistoryInput] 的 Moshi 适配器。
 */
class MoneyHistoryInputJsonAdapter(moshi: Moshi) : JsonAdapter<MoneyHistoryInput>() {

    private val options = JsonReader.Options.of("keyValuePair")

    /**
     * Int::class.javaObjectType gives java.lang.Integer, because a generic type argument must be a
     * boxed class; a value such as 1.5 then fails to decode.
     */
    private val mapOfStringIntAdapter = moshi.adapter<Map<String, Int>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType),
        emptySet(),
        "bodyParams"
    )

    override fun fromJson(reader: JsonReader): MoneyHistoryInput {
        var bodyParams: Map<String, Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bodyParams = mapOfStringIntAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MoneyHistoryInput().apply {
            // If keyValuePair is absent, bodyParams stays null and the new instance keeps its own
            // empty map, which the setters still share.
            this.bodyParams = bodyParams ?: this.bodyParams
        }
    }

    override fun toJson(writer: JsonWriter, value_: MoneyHistoryInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyValuePair")
        mapOfStringIntAdapter.toJson(writer, value_.bodyParams)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("MoneyHistoryInput").append(')')
    }
}
