/*
 * Converts between JSON objects and UserNoticeOutput, which holds a list of notice rows plus
 * total, success, msg and code. fromJson walks the object once, matches each name against options
 * and hands the value to the adapter for its type; per-field set flags then decide which
 * properties of a fresh UserNoticeOutput get assigned. toJson goes the other way and writes all
 * five names in a fixed order. The four adapters are looked up from the Moshi instance once, at
 * construction, and reused on every call.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * GeneratedJsonAdapter
 */
class UserNoticeOutputJsonAdapter(
        moshi: Moshi
) : JsonAdapter<UserNoticeOutput>() {
    /**
     * The order here is the contract with fromJson: selectName returns the index of the matched
     * name, so index 2 must stay success and so on, or values land in the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success", "msg", "code")

    private val nullableMutableListOfDataAdapter: JsonAdapter<List<UserNoticeOutput.Data>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, UserNoticeOutput.Data::class.java), setOf(), "rows")

    /**
     * Serves both total and code.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, setOf(), "total")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, setOf(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, setOf(), "msg")

    override fun toString(): String = "GeneratedJsonAdapter(" + "UserNoticeOutput" + ")"

    override fun fromJson(reader: JsonReader): UserNoticeOutput {
        var rows: List<UserNoticeOutput.Data>? = null
        var total: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // Flags separate an absent key from an explicit null: for {"msg":null} msg_set becomes 1
        // and msg is assigned null, while a missing msg leaves whatever UserNoticeOutput() starts
        // with.
        var rows_set = 0
        var total_set = 0
        var success_set = 0
        var msg_set = 0
        var code_set = 0
        reader.beginObject()
        while (reader.hasNext())
        {
            when (reader.selectName(this.options))
            {
                0 -> {
                    rows = this.nullableMutableListOfDataAdapter.fromJson(reader)
                    rows_set = 1
                }
                1 -> {
                    total = this.nullableIntAdapter.fromJson(reader)
                    total_set = 1
                }
                2 -> {
                    success = this.nullableBooleanAdapter.fromJson(reader)
                    success_set = 1
                }
                3 -> {
                    msg = this.nullableStringAdapter.fromJson(reader)
                    msg_set = 1
                }
                4 -> {
                    code = this.nullableIntAdapter.fromJson(reader)
                    code_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so that a nested object or array under an
                    // unknown key is consumed whole and the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserNoticeOutput().also  { result ->
            if (rows_set != 0) { result.rows = rows }
            if (total_set != 0) { result.total = total }
            if (success_set != 0) { result.success = success }
            if (msg_set != 0) { result.msg = msg }
            if (code_set != 0) { result.code = code }
        }
    }

    override fun toJson(
            writer: JsonWriter,
            value_: UserNoticeOutput?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties still have their names written; the nullable adapters emit JSON null,
        // and whether the pair survives depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("rows")
        this.nullableMutableListOfDataAdapter.toJson(writer, value_.rows)
        writer.name("total")
        this.nullableIntAdapter.toJson(writer, value_.total)
        writer.name("success")
        this.nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        this.nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        this.nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
