/*
 * Reads and writes ResponseUserLowerUsersListEntity as a JSON object whose "rows" key holds an
 * array of UserLowerUsersEntity objects, alongside total, success, msg and code. One pass over the
 * object's keys stores values in locals with matching presence flags. The entity is then created
 * with no arguments, and only flagged properties are overwritten. Serialization mirrors this with
 * the same adapters and always names all five keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerUsersEntity

class ResponseUserLowerUsersListEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseUserLowerUsersListEntity>() {
    /**
     * Index order here is fixed against fromJson: 0 rows, 1 total, 2 success, 3 msg, 4 code;
     * inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success",
        "msg", "code")

    /**
     * Built as a parameterized ArrayList<UserLowerUsersEntity> type, so each element object goes
     * through the UserLowerUsersEntity adapter; a JSON null array gives a null list.
     */
    private val nullableArrayListOfUserLowerUsersEntityAdapter:
            JsonAdapter<ArrayList<UserLowerUsersEntity>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, UserLowerUsersEntity::class.java),
            emptySet(), "rows")

    /**
     * Reused for "code" as well as "total", since both are nullable Int values.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "total")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    override fun fromJson(reader: JsonReader): ResponseUserLowerUsersListEntity {

        var rows: ArrayList<UserLowerUsersEntity>? = null
        var total: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var rows_set = 0
        var total_set = 0
        var success_set = 0
        var msg_set = 0
        var code_set = 0
        // beginObject throws if the next token is not an object, so a top-level array or null is
        // not accepted here.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableArrayListOfUserLowerUsersEntityAdapter.fromJson(reader)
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
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with none of the known keys returns this entity exactly as its constructor
        // built it.
        val result = ResponseUserLowerUsersListEntity()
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

    override fun toJson(writer: JsonWriter, value_: ResponseUserLowerUsersListEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The output key order is rows, total, success, msg, code, whatever order the input had.
        writer.name("rows")
        nullableArrayListOfUserLowerUsersEntityAdapter.toJson(writer, value_.rows)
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
     * 54 is the exact length: 21 characters of prefix, 32 of type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ResponseUserLowerUsersListEntity").append(')')
    }
}
