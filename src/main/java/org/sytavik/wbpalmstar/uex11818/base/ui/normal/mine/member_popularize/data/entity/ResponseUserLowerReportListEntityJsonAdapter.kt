/*
 * Converts JSON objects with the keys rows, total, success, msg and code to and from
 * ResponseUserLowerReportListEntity. fromJson records each key's value and whether the key
 * appeared. It then fills a default-constructed entity only from the keys that appeared, so absent
 * keys keep the constructor defaults. toJson writes the same five keys in a fixed order, using
 * per-type adapters fetched once from Moshi when this adapter is built.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerReportEntity

class ResponseUserLowerReportListEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseUserLowerReportListEntity>() {
    /**
     * The position of each name here is the index selectName returns, so the order must match the
     * when branches in fromJson, from "rows" as 0 to "code" as 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success",
        "msg", "code")

    private val nullableArrayListOfUserLowerReportEntityAdapter:
            JsonAdapter<ArrayList<UserLowerReportEntity>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, UserLowerReportEntity::class.java),
            emptySet(), "rows")

    /**
     * Serves both "total" and "code"; the name given is only a label for the lookup and does not
     * tie the adapter to one key.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "total")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    override fun fromJson(reader: JsonReader): ResponseUserLowerReportListEntity {

        var rows: ArrayList<UserLowerReportEntity>? = null
        var total: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // The flags tell an absent key from an explicit null: {"total":null} sets total_set to 1
        // and writes null over the default, while a missing "total" leaves the default untouched.
        var rows_set = 0
        var total_set = 0
        var success_set = 0
        var msg_set = 0
        var code_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableArrayListOfUserLowerReportEntityAdapter.fromJson(reader)
                    rows_set = 1
                }
                1 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    total_set = 1
                }
                2 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    success_set = 1
                }
                3 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msg_set = 1
                }
                4 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    code_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Names outside options give -1 and are consumed together with their whole
                    // value, nested arrays and objects included, so extra fields do not fail the
                    // parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ResponseUserLowerReportListEntity()
        if (rows_set == 1) {
            result.rows = rows
        }
        if (total_set == 1) {
            result.total = total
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

    /**
     * A null entity is rejected here; wrapping this adapter with nullSafe() lets null be written
     * as JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: ResponseUserLowerReportListEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        nullableArrayListOfUserLowerReportEntityAdapter.toJson(writer, value_.rows)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    /**
     * The capacity 55 is the exact length: 21 characters for "GeneratedJsonAdapter(", 33 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ResponseUserLowerReportListEntity").append(')')
    }
}
