/*
 * Converts a UserInfoOutput to and from a JSON object with the keys "t", "success", "msg" and
 * "code", and hands each value to a Moshi adapter for its type. fromJson matches each incoming
 * name against a fixed option list and stores the decoded value along with a flag saying the key
 * was seen. It then builds the object with its no-argument constructor and assigns only the
 * flagged fields. toJson writes all four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserInfoOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInfoOutput>() {

    /**
     * The order of these names sets the indices 0 to 3 that selectName returns, so it must match
     * the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    /**
     * The four adapters are looked up once, when the adapter is built, and every read and write
     * reuses them.
     */
    private val nullableDataAdapter: JsonAdapter<UserInfoOutput.Data?> = moshi.adapter(
        UserInfoOutput.Data::class.java,
        emptySet(), "t"
    )

    /**
     * javaObjectType asks for boxed Boolean, so a JSON null can be held as a Kotlin null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "success"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "msg"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "code"
    )

    override fun fromJson(reader: JsonReader): UserInfoOutput {
        var t: UserInfoOutput.Data? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // These flags tell a missing key apart from a key sent as null, since the local value is
        // null in both cases.
        var tSet = false
        var successSet = false
        var msgSet = false
        var codeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the name in options, or -1 when the name is not in
            // the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and its value keeps the reader in step, so
                    // {"extra":1,"code":0} ignores extra and still reads code as 0.
                    reader.skipName()
                    reader.skipValue()
                }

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
            }
        }
        reader.endObject()
        // For {"msg":null}, msg is set to null while t, success and code keep whatever the new
        // instance starts with.
        return UserInfoOutput().also {
            if (tSet) {
                it.t = t
            }
            if (successSet) {
                it.success = success
            }
            if (msgSet) {
                it.msg = msg
            }
            if (codeSet) {
                it.code = code
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserInfoOutput?) {
        // A null value is rejected here, and nullSafe() is the way to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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

    override fun toString(): String {
        // The capacity of 36 is exactly 21 characters for "GeneratedJsonAdapter(", 14 for the
        // class name and 1 for ')'.
        return StringBuilder(36).apply {
            append("GeneratedJsonAdapter(").append("UserInfoOutput").append(')')
        }.toString()
    }
}
