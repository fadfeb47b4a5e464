/*
 * Converts between a JSON response object with the keys rows, total, success, msg and code and a
 * mutable GetHostOutput. fromJson first gathers the values and their presence flags. It then
 * assigns only the properties whose keys appeared onto a default-constructed GetHostOutput. toJson
 * writes all five keys back in a fixed order, and the nested adapters are looked up once in the
 * constructor and reused on every call.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GetHostOutputJsonAdapter(moshi: Moshi) : JsonAdapter<GetHostOutput>() {
    public override fun toString(): String {
        return "GeneratedJsonAdapter(GetHostOutput)"
    }

    /**
     * selectName returns 0 for "rows" up to 4 for "code", and the branch numbers in fromJson rely
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success", "msg", "code")

    /**
     * Moshi resolves a list-of-strings adapter from the parameterized MutableList type.
     */
    private val nullableMutableListOfStringAdapter: JsonAdapter<MutableList<String>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
                    emptySet(), "rows")

    /**
     * A boxed Int, so JSON null is accepted. It is reused for the code key as well as for total.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "total")

    /**
     * A boxed Boolean, so a JSON null gives null rather than false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "msg")

    override fun fromJson(reader: JsonReader): GetHostOutput {
        var rows: MutableList<String>? = null
        var total: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // The flags record which keys were present. So {"success":null} sets success to null,
        // while an absent success key leaves GetHostOutput's initial value.
        var rowsSet = false
        var totalSet = false
        var successSet = false
        var msgSet = false
        var codeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableMutableListOfStringAdapter.fromJson(reader)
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
                    // Unknown keys, including any extra fields in the response, are dropped.
                    // skipName runs first because selectName leaves unmatched names unread, and
                    // then skipValue discards the value however deeply it is nested.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"code":0,"msg":"ok"} assigns only code and msg, and rows, total and
        // success keep the initial values of GetHostOutput().
        return GetHostOutput().apply {
            if (rowsSet) {
                this.rows = rows
            }
            if (totalSet) {
                this.total = total
            }
            if (successSet) {
                this.success = success
            }
            if (msgSet) {
                this.msg = msg
            }
            if (codeSet) {
                this.code = code
            }
        }
    }

    /**
     * Null input throws instead of writing JSON null, so nullSafe() is needed for that. rows,
     * total, success, msg and code are written in that order whatever their values.
     */
    override fun toJson(writer: JsonWriter, value_: GetHostOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        nullableMutableListOfStringAdapter.toJson(writer, value_.rows)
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
