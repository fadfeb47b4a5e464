/*
 * Reads and writes UserWdActivityOutput as a JSON object with the keys t, success, msg and code,
 * using Moshi's streaming reader and writer. The constructor asks Moshi once for one nested
 * adapter per property type, and both directions reuse them. fromJson assigns only the keys it
 * finds, while toJson always writes all four in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserWdActivityOutputJsonAdapter(moshi: Moshi) : JsonAdapter<UserWdActivityOutput>() {
    /**
     * selectName returns each key's position in this list: t 0, success 1, msg 2, code 3. The when
     * branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg",
            "code")

    private val nullableDataAdapter: JsonAdapter<UserWdActivityOutput.Data?> =
            moshi.adapter(UserWdActivityOutput.Data::class.java, emptySet(), "t")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "code")

    /**
     * 42 is the exact length of the result: 21 characters for the prefix with its parenthesis, 20
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UserWdActivityOutput").append(')') }

    override fun fromJson(reader: JsonReader): UserWdActivityOutput {
        var t: UserWdActivityOutput.Data? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var tSet = false
        var successSet = false
        var msgSet = false
        var codeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"code":200,"x":1}, code gives 3 and is stored, while x gives -1, so its name
            // and value are skipped rather than failing the read. A repeated key keeps its last
            // value.
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableDataAdapter.fromJson(reader)
                    tSet = true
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
        // Only keys that were seen are assigned. An explicit JSON null sets the property to null,
        // and an absent key leaves the constructor's value.
        val result = UserWdActivityOutput(
        )
        if (tSet) {
            result.t = t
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

    override fun toJson(writer: JsonWriter, value_: UserWdActivityOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still named and passed to their adapters. Whether they appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("t")
        nullableDataAdapter.toJson(writer, value_.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
