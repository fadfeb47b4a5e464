/*
 * Reads and writes ThirdTransferOutput as a JSON object with the keys success, msg and code.
 * fromJson stores each known value with a flag marking the key as present. It then builds the
 * object with its no-argument constructor and assigns only the flagged properties. As a result, an
 * absent key keeps the constructor's value, while an explicit JSON null overwrites it. toJson
 * writes all three keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ThirdTransferOutputJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThirdTransferOutput>() {

    private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    /**
     * 41 is the exact length of the result: 21 for the prefix, 19 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ThirdTransferOutput").append(')')
    }

    override fun fromJson(reader: JsonReader): ThirdTransferOutput {
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // These flags, not the values, decide what gets assigned later, because a JSON null and a
        // missing key both leave the value null.
        var successDefined = false
        var msgDefined = false
        var codeDefined = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successDefined = true
                }
                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgDefined = true
                }
                2 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeDefined = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returns -1 without consuming the unknown name, so the name is
                    // skipped here before its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that appears twice is read twice, and the later value is the one assigned.
        val data = ThirdTransferOutput()
        if (successDefined) {
            data.success = success
        }
        if (msgDefined) {
            data.msg = msg
        }
        if (codeDefined) {
            data.code = code
        }
        return data
    }

    override fun toJson(writer: JsonWriter, value_: ThirdTransferOutput?) {
        // Writing a null object is refused; callers that need null support wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
