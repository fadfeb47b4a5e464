/*
 * Converts VipAwardOutput to and from a JSON object whose keys are t, code, success, msg and
 * total. Only t goes through the constructor. The other four values are read into locals and then
 * assigned to the built object's code, isSuccess, message and total, which keep their existing
 * values when a key is absent. The JSON keys success and msg map to isSuccess and message in both
 * directions.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VipAwardOutputJsonAdapter(moshi: Moshi) : JsonAdapter<VipAwardOutput>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "t", "code", "success", "msg", "total")

    private val nullableListDataAdapter = moshi.adapter<VipAwardListData?>(
            VipAwardListData::class.java, emptySet(), "t")

    /**
     * Shared by code and total.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java,
            emptySet(), "code")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isSuccess")

    private val stringAdapter = moshi.adapter<String>(String::class.java,
            emptySet(), "message")

    override fun fromJson(reader: JsonReader): VipAwardOutput {
        var t: VipAwardListData? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // t may be missing or JSON null; in either case the result's t stays null.
                0 -> t = nullableListDataAdapter.fromJson(reader)
                1 -> code = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                // unexpectedNull gets the property name and the JSON key separately because here
                // they differ: isSuccess versus success.
                2 -> isSuccess = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSuccess", "success", reader)
                3 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "msg", reader)
                4 -> total = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VipAwardOutput(
                t
        ).apply {
            // Absent keys leave the values set at construction in place; for example, input with
            // only "code": 5 sets code to 5 and leaves the other three as built.
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(writer: JsonWriter, value_: VipAwardOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableListDataAdapter.toJson(writer, value_.t)
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("success")
        booleanAdapter.toJson(writer, value_.isSuccess)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.message)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String {
        // 36 = 21 prefix characters + 14 for VipAwardOutput + 1.
        return StringBuilder(36)
                .append("GeneratedJsonAdapter(")
                .append("VipAwardOutput")
                .append(')')
                .toString()
    }
}
