/*
 * Maps a JSON object with the keys t, success, msg and code onto VerifyThirdLoginChannelOutput and
 * back. Moshi supplies one child adapter per value type at construction, and t goes to the adapter
 * for the nested Data class. fromJson gathers values and presence flags in one pass over the
 * object, then assigns only the present ones to a new instance. toJson needs a non-null value and
 * emits the four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VerifyThirdLoginChannelOutputJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyThirdLoginChannelOutput>() {
    /**
     * The index order here must match the when branches below. Reordering the names without the
     * branches would send values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    private val nullableDataAdapter: JsonAdapter<VerifyThirdLoginChannelOutput.Data?> =
            moshi.adapter(VerifyThirdLoginChannelOutput.Data::class.java, emptySet(), "t")

    /**
     * javaObjectType asks for the boxed Boolean adapter, so a JSON null is read as null rather
     * than rejected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(VerifyThirdLoginChannelOutput)"

    override fun fromJson(reader: JsonReader): VerifyThirdLoginChannelOutput {
        reader.beginObject()
        var t: VerifyThirdLoginChannelOutput.Data? = null
        var tSet = 0
        var success: Boolean? = null
        var successSet = 0
        var msg: String? = null
        var msgSet = 0
        var code: Int? = null
        var codeSet = 0
        while (reader.hasNext()) {
            // Keys may arrive in any order. A key seen twice keeps its last value, because each
            // branch simply overwrites its local.
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableDataAdapter.fromJson(reader)
                    tSet = 1
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successSet = 1
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = 1
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = VerifyThirdLoginChannelOutput()
        // Missing keys leave the property as the no-argument constructor set it. For example, an
        // input of {"code":0} assigns only code.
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

    override fun toJson(writer: JsonWriter, value: VerifyThirdLoginChannelOutput?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        // The nested Data is written through its own adapter, which decides its field layout.
        nullableDataAdapter.toJson(writer, value.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
