/*
 * Converts between JSON objects with the keys rows, code, success, msg and total and
 * AgentNegativeProfitOutput. Only rows is passed to the constructor. The other four are assigned
 * as mutable properties afterwards, and each one keeps the object's own initial value when its key
 * is absent. An explicit JSON null for any of the five keys throws, and a missing rows key also
 * throws. toJson always writes all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AgentNegativeProfitOutputJsonAdapter(moshi: Moshi) : JsonAdapter<AgentNegativeProfitOutput>() {
    /**
     * The indexes follow this order: rows 0, code 1, success 2, msg 3, total 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "code",
            "success", "msg", "total")

    /**
     * Each list element is decoded by whatever adapter Moshi returns for AgentNegativeProfitData.
     */
    private val listOfAgentNegativeProfitDataAdapter: JsonAdapter<List<AgentNegativeProfitData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AgentNegativeProfitData::class.java),
                emptySet(), "rows")

    /**
     * This one adapter serves both code and total.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "code")

    /**
     * The Kotlin property isSuccess maps to the JSON key "success", and message maps to "msg".
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(${"AgentNegativeProfitOutput"})"

    override fun fromJson(reader: JsonReader): AgentNegativeProfitOutput {
        reader.beginObject()
        var rows: List<AgentNegativeProfitData>? = null
        // Because an explicit null throws below, a null left in these variables can only mean the
        // key was absent.
        var codeOrNull: Int? = null
        var isSuccessOrNull: Boolean? = null
        var messageOrNull: String? = null
        var totalOrNull: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = listOfAgentNegativeProfitDataAdapter.fromJson(reader)
                    if (rows == null) {
                        // The error names both the Kotlin property and the JSON key, for example
                        // "isSuccess" and "success" further down.
                        throw Util.unexpectedNull("rows", "rows", reader)
                    }
                }

                1 -> {
                    codeOrNull = intAdapter.fromJson(reader)
                    if (codeOrNull == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }

                2 -> {
                    isSuccessOrNull = booleanAdapter.fromJson(reader)
                    if (isSuccessOrNull == null) {
                        throw Util.unexpectedNull("isSuccess", "success", reader)
                    }
                }

                3 -> {
                    messageOrNull = stringAdapter.fromJson(reader)
                    if (messageOrNull == null) {
                        throw Util.unexpectedNull("message", "msg", reader)
                    }
                }

                4 -> {
                    totalOrNull = intAdapter.fromJson(reader)
                    if (totalOrNull == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // rows is the one required key, so an object without it fails even though every other key
        // is optional.
        if (rows == null) {
            throw Util.missingProperty("rows", "rows", reader)
        }
        val result = AgentNegativeProfitOutput(
                rows = rows
        )
        // For example, {"rows":[]} produces an object whose code, isSuccess, message and total
        // stay at whatever the class initializes them to.
        result.code = codeOrNull ?: result.code
        result.isSuccess = isSuccessOrNull ?: result.isSuccess
        result.message = messageOrNull ?: result.message
        result.total = totalOrNull ?: result.total
        return result
    }

    override fun toJson(writer: JsonWriter, value: AgentNegativeProfitOutput?) {
        // A null top-level value throws.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        listOfAgentNegativeProfitDataAdapter.toJson(writer, value.rows)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("success")
        booleanAdapter.toJson(writer, value.isSuccess)
        writer.name("msg")
        stringAdapter.toJson(writer, value.message)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }
}
