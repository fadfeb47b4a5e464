/*
 * Converts BetDailyReportOutput to and from a JSON object holding a rows list of
 * BetDailyReportOutput.Data plus the keys total, success, msg and code. Each row is parsed by
 * whatever adapter moshi supplies for the parameterized MutableList<Data> type, so this class
 * handles only the outer keys. fromJson matches keys by index and records which keys were present.
 * It then builds a default object and overwrites only those properties. toJson writes all five
 * names in the order of the options list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BetDailyReportOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BetDailyReportOutput>() {
    /**
     * selectName returns indexes 0 to 4 in this order (rows, total, success, msg, code), and the
     * when branches in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success",
        "msg", "code")

    /**
     * A parameterized type is built here so moshi resolves an adapter for the Data element type
     * and not for a raw list.
     */
    private val nullableMutableListOfDataAdapter: JsonAdapter<MutableList<BetDailyReportOutput.Data>?>
            = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                BetDailyReportOutput.Data::class.java), setOf(), "rows")
    /**
     * One Int adapter serves both total (index 1) and code (index 4); the "total" label given to
     * moshi does not restrict it to that key. A fractional number such as 12.5 fails to read as
     * Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
                setOf(), "total")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, setOf(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                setOf(), "msg")

    override fun fromJson(reader: JsonReader): BetDailyReportOutput {
        var rows: MutableList<BetDailyReportOutput.Data>? = null
        var total: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // An absent key leaves its property as BetDailyReportOutput() set it, while an explicit
        // null overwrites it with null. A key repeated within one object keeps its last value.
        var rows_set = false
        var total_set = false
        var success_set = false
        var msg_set = false
        var code_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rows = this.nullableMutableListOfDataAdapter.fromJson(reader)
                    rows_set = true
                }
                1 -> {
                    total = this.nullableIntAdapter.fromJson(reader)
                    total_set = true
                }
                2 -> {
                    success = this.nullableBooleanAdapter.fromJson(reader)
                    success_set = true
                }
                3 -> {
                    msg = this.nullableStringAdapter.fromJson(reader)
                    msg_set = true
                }
                4 -> {
                    code = this.nullableIntAdapter.fromJson(reader)
                    code_set = true
                }
            }
        }
        reader.endObject()
        val result = BetDailyReportOutput()
        if (rows_set) {
            result.rows = rows
        }
        if (total_set) {
            result.total = total
        }
        if (success_set) {
            result.success = success
        }
        if (msg_set) {
            result.msg = msg
        }
        if (code_set) {
            result.code = code
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: BetDailyReportOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        // A null rows list is handed to the list adapter unchanged. Whether the name and the null
        // then appear in the output depends on the writer's serializeNulls setting.
        this.nullableMutableListOfDataAdapter.toJson(writer, value_.rows)
        writer.name("total")
        this.nullableIntAdapter.toJson(writer, value_.total)
        writer.name("success")
        this.nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        this.nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        this.nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BetDailyReportOutput)"
    }
}
