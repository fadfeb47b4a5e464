/*
 * Maps an OnlineUserOutput to and from a JSON object with four keys, t, success, msg and code, any
 * of which may be null or missing. fromJson records each value with a seen flag, then builds an
 * OnlineUserOutput() and copies in only the keys that appeared, so absent keys keep the
 * constructor's defaults. toJson writes all four keys back in table order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OnlineUserOutputJsonAdapter(moshi: Moshi) : JsonAdapter<OnlineUserOutput>() {
    /**
     * Index order here matches the when branches in fromJson: 0 is t, 1 is success, 2 is msg and 3
     * is code.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    /**
     * Boxed Integer adapter, so JSON null is accepted; it reads both t and code.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "t")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    /**
     * 38 is the exact length of GeneratedJsonAdapter(OnlineUserOutput).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OnlineUserOutput").append(')')
    }

    override fun fromJson(reader: JsonReader): OnlineUserOutput {
        var t: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var tSet: Int = 0
        var successSet: Int = 0
        var msgSet: Int = 0
        var codeSet: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableIntAdapter.fromJson(reader)
                    tSet = 0b1
                }

                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successSet = 0b1
                }

                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = 0b1
                }

                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = 0b1
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the whole unknown value so the next iteration starts at a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = OnlineUserOutput()
        // For {"t":null,"code":200}, t is set to null and code to 200, while success and msg keep
        // their defaults.
        if (tSet != 0) {
            result.t = t
        }
        if (successSet != 0) {
            result.success = success
        }
        if (msgSet != 0) {
            result.msg = msg
        }
        if (codeSet != 0) {
            result.code = code
        }
        return result
    }

    /**
     * A null argument throws; a caller that needs JSON null must use the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: OnlineUserOutput?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in " +
                ".nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("t")
        nullableIntAdapter.toJson(writer, value_.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
