/*
 * Reads and writes ErrorOutput as JSON with Moshi, covering code, success, msg, info and
 * statusCode. fromJson records each value together with whether its key appeared. It then passes
 * code to the constructor and assigns the other four as properties, so keys absent from the JSON
 * keep whatever ErrorOutput gives them by default. toJson writes all five names in the order of
 * the options list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ErrorOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorOutput>() {

    // 字段顺序：code -> success -> msg -> info -> statusCode
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code", "success", "msg", "info", "statusCode"
    )

    /**
     * Shared by code and statusCode, both nullable Ints.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "code"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "success"
    )
    /**
     * Shared by msg and info, both nullable Strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "msg"
    )

    override fun fromJson(reader: JsonReader): ErrorOutput {
        reader.beginObject()

        var codeField: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var info: String? = null
        var statusCode: Int? = null

        // 关键点：如果某个字段在 JSON 中未出现，不要覆盖其默认值
        var hasCode = false
        var hasSuccess = false
        var hasMsg = false
        var hasInfo = false
        var hasStatusCode = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // code is held in codeField and flagged so that after the loop it reaches the
                // constructor only when present: {"code":null} yields ErrorOutput(code = null),
                // while a missing key yields ErrorOutput() with its default code.
                0 -> { codeField = nullableIntAdapter.fromJson(reader); hasCode = true }
                1 -> { success = nullableBooleanAdapter.fromJson(reader); hasSuccess = true }
                2 -> { msg = nullableStringAdapter.fromJson(reader); hasMsg = true }
                3 -> { info = nullableStringAdapter.fromJson(reader); hasInfo = true }
                4 -> { statusCode = nullableIntAdapter.fromJson(reader); hasStatusCode = true }
                else -> {
                    // An unmatched name is left unread by selectName, so it and its value are both
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 先用构造器写入 `code`，未出现时使用构造器默认值
        val result = if (hasCode) ErrorOutput(code = codeField) else ErrorOutput()

        // 仅当本次 JSON 中确实出现了对应字段，才覆盖父类上的值
        if (hasSuccess) result.success = success
        if (hasMsg) result.msg = msg
        if (hasInfo) result.info = info
        if (hasStatusCode) result.statusCode = statusCode

        return result
    }

    override fun toJson(writer: JsonWriter, value: ErrorOutput?) {
        // Writing a null ErrorOutput throws; wrap the adapter with nullSafe to allow it.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)

        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)

        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)

        writer.name("info")
        nullableStringAdapter.toJson(writer, value.info)

        writer.name("statusCode")
        nullableIntAdapter.toJson(writer, value.statusCode)

        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
        append("ErrorOutput")
        append(")")
    }
}
