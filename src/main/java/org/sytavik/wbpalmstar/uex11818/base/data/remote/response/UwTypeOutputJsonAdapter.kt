/*
 * Reads and writes UwTypeOutput as a JSON object with a rows array and success, msg and code keys.
 * The constructor builds four adapters through the given Moshi instance, and both directions reuse
 * them. fromJson gathers the known keys into locals, then assigns only those present onto a
 * no-argument UwTypeOutput. toJson emits all four keys in one fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UwTypeOutputJsonAdapter(moshi: Moshi) : JsonAdapter<UwTypeOutput>() {
    /**
     * selectName maps rows to 0, success to 1, msg to 2 and code to 3. Reordering this list
     * without changing the branches in fromJson would put values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "success", "msg",
            "code")

    /**
     * Moshi supplies a collection adapter for this MutableList type. It reads each element with
     * its adapter for UwTypeOutput.Data, so one malformed row fails the whole read.
     */
    private val nullableMutableListOfDataAdapter: JsonAdapter<MutableList<UwTypeOutput.Data>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            UwTypeOutput.Data::class.java), emptySet(), "rows")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "code")

    /**
     * 34 is the exact length: 21 for the prefix with its parenthesis, 12 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("UwTypeOutput").append(')') }

    override fun fromJson(reader: JsonReader): UwTypeOutput {
        var rows: MutableList<UwTypeOutput.Data>? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var rowsSet = false
        var successSet = false
        var msgSet = false
        var codeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"rows":[],"msg":"ok","extra":0}, rows becomes an empty list and msg becomes ok.
            // extra gives -1 and is skipped. success and code stay unset.
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableMutableListOfDataAdapter.fromJson(reader)
                    rowsSet = true
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successSet = true
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = true
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key keeps the constructor's value, while a key sent as JSON null sets the
        // property to null. The flags exist to tell these two cases apart.
        val result = UwTypeOutput(
        )
        if (rowsSet) {
            result.rows = rows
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

    override fun toJson(writer: JsonWriter, value_: UwTypeOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still named and handed to their adapters. The writer's
        // serializeNulls setting decides whether they appear in the output.
        writer.beginObject()
        writer.name("rows")
        nullableMutableListOfDataAdapter.toJson(writer, value_.rows)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
