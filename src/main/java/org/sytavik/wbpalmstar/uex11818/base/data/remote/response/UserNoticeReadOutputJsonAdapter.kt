/*
 * Maps the JSON object {success, msg, code} to UserNoticeReadOutput and back, following the same
 * steps as the list adapter. Names are matched by index, values are decoded by per-type adapters
 * taken from Moshi at construction, and set flags decide which properties of a new
 * UserNoticeReadOutput get assigned. Output always carries all three names in options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter
 */
class UserNoticeReadOutputJsonAdapter(
        moshi: Moshi
) : JsonAdapter<UserNoticeReadOutput>() {
    /**
     * Indices 0, 1 and 2 select success, msg and code in fromJson; reordering this list breaks
     * that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, setOf(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, setOf(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, setOf(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(" + "UserNoticeReadOutput" + ")"

    override fun fromJson(reader: JsonReader): UserNoticeReadOutput {
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // For input {"code":200} only code_set turns 1, so success and msg keep the values
        // UserNoticeReadOutput() starts with.
        var success_set = 0
        var msg_set = 0
        var code_set = 0
        reader.beginObject()
        while (reader.hasNext())
        {
            when (reader.selectName(this.options))
            {
                0 -> {
                    success = this.nullableBooleanAdapter.fromJson(reader)
                    success_set = 1
                }
                1 -> {
                    msg = this.nullableStringAdapter.fromJson(reader)
                    msg_set = 1
                }
                2 -> {
                    code = this.nullableIntAdapter.fromJson(reader)
                    code_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys, such as an extra data field, are dropped after their whole
                    // value is skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserNoticeReadOutput().also  { result ->
            if(success_set != 0) { result.success = success }
            if(msg_set != 0) {  result.msg = msg }
            if(code_set != 0) {  result.code = code }
        }
    }

    override fun toJson(
            writer: JsonWriter,
            value_: UserNoticeReadOutput?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null object is refused above, but null properties are still handed to their adapters,
        // which emit JSON null.
        writer.beginObject()
        writer.name("success")
        this.nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        this.nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        this.nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
