/*
 * Converts JSON objects to and from ResponseUserMemberRebateEntity. The "t" key carries the
 * required constructor argument userMemberRebateEntity, and success, msg and code are optional
 * settable properties. fromJson must see a non-null "t" before it can build the entity, and it
 * applies the optional values afterwards, only for keys that appeared. toJson writes t, success,
 * msg and code in that order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseUserMemberRebateEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseUserMemberRebateEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    /**
     * Not nullable; the label userMemberRebateEntity is the Kotlin property, while the JSON key is
     * "t", and the error calls below name both.
     */
    private val userMemberRebateEntityAdapter: JsonAdapter<UserMemberRebateEntity> =
        moshi.adapter(UserMemberRebateEntity::class.java, emptySet(),
            "userMemberRebateEntity")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "code")

    override fun fromJson(reader: JsonReader): ResponseUserMemberRebateEntity {

        var userMemberRebateEntity: UserMemberRebateEntity? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // t has no presence flag because a non-null userMemberRebateEntity already proves the key
        // was read.
        var success_set = 0
        var msg_set = 0
        var code_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit {"t":null} fails at once with an error naming the property, the key
                // and the reader path.
                0 -> userMemberRebateEntity =
                    userMemberRebateEntityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userMemberRebateEntity", "t", reader)
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    success_set = 1
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msg_set = 1
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    code_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "t" never appeared, the variable is still null and parsing fails with a
        // missing-property error, so {} and {"success":true} both throw.
        return ResponseUserMemberRebateEntity(
            userMemberRebateEntity ?: throw Util.missingProperty("userMemberRebateEntity", "t",
                reader)
        ).also {
            // These are applied after construction, so an explicit null for success, msg or code
            // replaces the default, while an absent key leaves it.
            if (success_set == 1) {
                it.success = success
            }
            if (msg_set == 1) {
                it.msg = msg
            }
            if (code_set == 1) {
                it.code = code
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ResponseUserMemberRebateEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        userMemberRebateEntityAdapter.toJson(writer, value_.userMemberRebateEntity)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    /**
     * 52 is 21 characters of prefix, 30 of type name and 1 for ')'.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ResponseUserMemberRebateEntity").append(')')
    }
}
