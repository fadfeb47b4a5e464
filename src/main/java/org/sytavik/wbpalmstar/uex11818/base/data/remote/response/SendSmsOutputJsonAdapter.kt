/*
 * Reads and writes SendSmsOutput as a JSON object with the keys success, msg and code, each
 * handled by a nullable Moshi adapter for its type. fromJson collects the values it finds into
 * locals, with one flag per key. It then builds a SendSmsOutput and sets only the properties whose
 * keys appeared. toJson writes all three keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SendSmsOutputJsonAdapter(moshi: Moshi) : JsonAdapter<SendSmsOutput>() {

    /**
     * Key order here fixes the indices that selectName returns in fromJson: 0 for success, 1 for
     * msg and 2 for code.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(${"SendSmsOutput"})"

    override fun fromJson(reader: JsonReader): SendSmsOutput {

        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // A flag turns to 0 once its key is read, so a key sent as JSON null still overwrites the
        // property, while an absent key leaves the constructor's value. For example, {"msg":null}
        // sets msg to null, but {} leaves it alone.
        var allowSuccess = 1
        var allowMsg = 1
        var allowCode = 1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    allowSuccess = 0
                }
                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    allowMsg = 0
                }
                2 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    allowCode = 0
                }
                -1 -> { reader.skipName(); reader.skipValue() }
                else -> {}
            }
        }
        reader.endObject()
        return SendSmsOutput().apply {
            if (allowSuccess == 0) this.success = success
            if (allowMsg == 0) this.msg = msg
            if (allowCode == 0) this.code = code
        }
    }

    override fun toJson(writer: JsonWriter, value_: SendSmsOutput?) {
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
