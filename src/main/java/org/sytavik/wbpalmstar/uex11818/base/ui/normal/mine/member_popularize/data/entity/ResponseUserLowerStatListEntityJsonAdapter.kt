/*
 * Maps JSON objects holding t, success, msg and code onto ResponseUserLowerStatListEntity and
 * back, with t parsed as a nested UserLowerStatEntity object. Reading collects values and presence
 * flags for the four keys, then assigns only the present ones onto a default-constructed entity.
 * Writing emits the four keys in the same order as options.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerStatEntity

class ResponseUserLowerStatListEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseUserLowerStatListEntity>() {
    /**
     * selectName returns 0 for "t" through 3 for "code", the indexes the when branches in fromJson
     * rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    /**
     * The nested "t" object goes to whatever adapter Moshi resolves for UserLowerStatEntity; a
     * JSON null yields null here rather than an error.
     */
    private val nullableUserLowerStatEntityAdapter: JsonAdapter<UserLowerStatEntity?> =
        moshi.adapter(UserLowerStatEntity::class.java, emptySet(), "t")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "code")

    override fun fromJson(reader: JsonReader): ResponseUserLowerStatListEntity {

        var t: UserLowerStatEntity? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var t_set = 0
        var success_set = 0
        var msg_set = 0
        var code_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, its branch runs again and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableUserLowerStatEntityAdapter.fromJson(reader)
                    t_set = 1
                }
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
                    // Skipping both the name and its value, including any nested structure, leaves
                    // the reader positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ResponseUserLowerStatListEntity()
        // Checking the flag rather than the value means {"t":null} clears t, while a missing "t"
        // leaves the constructor default.
        if (t_set == 1) {
            result.t = t
        }
        if (success_set == 1) {
            result.success = success
        }
        if (msg_set == 1) {
            result.msg = msg
        }
        if (code_set == 1) {
            result.code = code
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ResponseUserLowerStatListEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableUserLowerStatEntityAdapter.toJson(writer, value_.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    /**
     * 53 is 21 characters for "GeneratedJsonAdapter(", 31 for the type name and 1 for ')'.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("ResponseUserLowerStatListEntity").append(')')
    }
}
