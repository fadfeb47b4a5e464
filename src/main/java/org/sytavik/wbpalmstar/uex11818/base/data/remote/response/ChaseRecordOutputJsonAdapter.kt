/*
 * Maps a JSON object with a rows list plus total, success, msg and code onto ChaseRecordOutput and
 * back, using Moshi delegates fetched once in the constructor. fromJson collects values and
 * presence flags while scanning, then assigns only the keys it saw to a new ChaseRecordOutput.
 * toJson writes all five keys in options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChaseRecordOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChaseRecordOutput>() {
    /**
     * selectName returns the position in this list, 0 for "rows" through 4 for "code", and the
     * when branches in fromJson mirror those positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success",
            "msg", "code")

    /**
     * Each list element goes to whatever adapter Moshi holds for ChaseRecordOutput.RowsData, so
     * rows items follow that class's own mapping. A JSON null gives a null list, not an empty one.
     */
    private val nullableMutableListOfRowsDataAdapter: JsonAdapter<MutableList<ChaseRecordOutput.RowsData>?>
        = moshi.adapter(Types.newParameterizedType(List::class.java,
            ChaseRecordOutput.RowsData::class.java), emptySet(), "rows")

    /**
     * Shared by total and code. A fractional value such as 5.5 throws instead of being truncated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "total")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")
    
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "msg")

    @Suppress("WARNINGS")
    override fun fromJson(reader: JsonReader): ChaseRecordOutput {
        var rows: MutableList<ChaseRecordOutput.RowsData>? = null
        var total: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var `rows$p`: Boolean = false
        var `total$p`: Boolean = false
        var `success$p`: Boolean = false
        var `msg$p`: Boolean = false
        var `code$p`: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableMutableListOfRowsDataAdapter.fromJson(reader)
                    `rows$p` = true
                }
                1 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    `total$p` = true
                }
                2 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    `success$p` = true
                }
                3 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    `msg$p` = true
                }
                4 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    `code$p` = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ChaseRecordOutput()
        // An absent key leaves ChaseRecordOutput's default, while an explicit null overwrites it.
        // For example, {"success":true} sets only success and leaves the other four properties
        // untouched.
        if (`rows$p`) {
            result.rows = rows
        }
        if (`total$p`) {
            result.total = total
        }
        if (`success$p`) {
            result.success = success
        }
        if (`msg$p`) {
            result.msg = msg
        }
        if (`code$p`) {
            result.code = code
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ChaseRecordOutput?) {
        // Null roots are rejected here; wrap with nullSafe() where the response itself may be
        // null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        nullableMutableListOfRowsDataAdapter.toJson(writer, value.rows)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value.total)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for "ChaseRecordOutput"
     * and 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ChaseRecordOutput")
        append(')')
    }
}
