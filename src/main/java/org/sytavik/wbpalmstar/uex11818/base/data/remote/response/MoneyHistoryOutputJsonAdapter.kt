/*
 * Moshi adapter that converts MoneyHistoryOutput to and from a JSON object with the keys rows,
 * total, success, msg and code. fromJson scans keys in any order and hands each value to a nested
 * adapter obtained from the Moshi instance. It then copies only the keys it saw onto a fresh
 * instance. toJson writes the same five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MoneyHistoryOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MoneyHistoryOutput>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches 0 to 4
     * depend on this order staying as it is.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows",
            "total", "success", "msg", "code")

    private val nullableMutableListOfDataAdapter:
            JsonAdapter<MutableList<MoneyHistoryOutput.Data>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            MoneyHistoryOutput.Data::class.java), emptySet(), "rows")

    /**
     * Shared by total and code, which are both nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "total")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "msg")

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("MoneyHistoryOutput").append(')') }

    override fun fromJson(reader: JsonReader): MoneyHistoryOutput {
        var rows: MutableList<MoneyHistoryOutput.Data>? = null
        var total: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // These flags tell a key sent as null apart from a missing key: only keys actually present
        // overwrite what the no-argument constructor left in place.
        var rowsSet = false
        var totalSet = false
        var successSet = false
        var msgSet = false
        var codeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableMutableListOfDataAdapter.fromJson(reader)
                    rowsSet = true
                }
                1 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    totalSet = true
                }
                2 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successSet = true
                }
                3 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = true
                }
                4 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys outside options are dropped without error, so extra fields from the
                    // server do not fail parsing.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
                val result = MoneyHistoryOutput()

        if (rowsSet) {
            result.rows = rows
        }
        if (totalSet) {
            result.total = total
        }
        if (successSet) {
            result.success = success
        }
        if (msgSet) {
            result.msg = msg
        }
        if (codeSet) {
            result.code = code
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: MoneyHistoryOutput?) {
        // A null top-level value is rejected here; wrapping the adapter with nullSafe() makes it
        // emit JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Names are always written; whether null values appear in the output depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("rows")
        // toMutableList copies the rows into the MutableList type that the list adapter was built
        // for.
        nullableMutableListOfDataAdapter.toJson(writer, value_.rows?.toMutableList())
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
