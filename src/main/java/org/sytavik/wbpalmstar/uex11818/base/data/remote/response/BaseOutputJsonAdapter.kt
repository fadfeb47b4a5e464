/*
 * Reads and writes BaseOutput as a JSON object with the keys success, msg and code. Each key goes
 * through a nullable adapter obtained from the Moshi instance when this adapter is constructed.
 * fromJson accepts the keys in any order, skips keys it does not know and keeps the last value
 * when a key repeats. It assigns only the properties whose keys appeared. toJson writes all three
 * keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BaseOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaseOutput>() {
    /**
     * The order of this list fixes the indexes selectName returns, which the when branches below
     * use: 0 success, 1 msg, 2 code; changing one without the other sends values to the wrong
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, setOf(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "msg")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        setOf(), "code")

    override fun fromJson(reader: JsonReader): BaseOutput {
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // These flags tell an absent key apart from an explicit null: {"msg":null} sets msg to
        // null, while {} leaves msg as BaseOutput() made it.
        var success_set = false
        var msg_set = false
        var code_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and its value must be skipped, so the reader is positioned at
                    // the next name before the loop continues.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = this.nullableBooleanAdapter.fromJson(reader)
                    success_set = true
                }
                1 -> {
                    msg = this.nullableStringAdapter.fromJson(reader)
                    msg_set = true
                }
                2 -> {
                    code = this.nullableIntAdapter.fromJson(reader)
                    code_set = true
                }
            }
        }
        reader.endObject()
        val result = BaseOutput()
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

    override fun toJson(writer: JsonWriter, value_: BaseOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        this.nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        this.nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        this.nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    /**
     * The label only identifies this adapter when it is printed; fromJson and toJson never use it.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(BaseOutput)"
    }
}
