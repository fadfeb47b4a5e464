/*
 * Converts between JSON and OnChainWalletAddressOutput, covering its own t plus success, msg and
 * code, which it assigns on the object and so come from BaseOutput. fromJson records each matched
 * key's value with a set flag, then creates an empty instance and assigns only the flagged fields.
 * An explicit JSON null therefore overwrites, while a missing key keeps the initial value. toJson
 * always emits all four keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OnChainWalletAddressOutputJsonAdapter(moshi: Moshi) : JsonAdapter<OnChainWalletAddressOutput>() {
    /**
     * Indices 0 to 3 map t, success, msg and code to the when branches below; keep the two in step
     * when adding keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "t")

    /**
     * Requested as the boxed Boolean type, so a JSON null decodes to null instead of a primitive
     * false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String {
        return StringBuilder(48)
            .append("GeneratedJsonAdapter(")
            .append("OnChainWalletAddressOutput")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): OnChainWalletAddressOutput {
        var t: String? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var t_Set = false
        var success_Set = false
        var msg_Set = false
        var code_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableStringAdapter.fromJson(reader)
                    t_Set = true
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    success_Set = true
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msg_Set = true
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    code_Set = true
                }
                -1 -> {
                    // Unknown keys and their values are skipped so extra fields do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Assignments run after the whole object is read; with a duplicate key, the last value
        // read is the one assigned.
        return OnChainWalletAddressOutput().apply {
            if (t_Set) {
                this.t = t
            }
            if (success_Set) {
                this.success = success
            }
            if (msg_Set) {
                this.msg = msg
            }
            if (code_Set) {
                this.code = code
            }
        }
    }

    /**
     * A null instance is refused; every property, even when null, is written through its adapter
     * under its key.
     */
    override fun toJson(writer: JsonWriter, value_: OnChainWalletAddressOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableStringAdapter.toJson(writer, value_.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
