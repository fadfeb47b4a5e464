/*
 * Converts between JSON objects with the keys "rows", "total", "success", "msg" and "code" and
 * ResponseUserInviteListEntity. Reading stores each known value with a flag that marks its key as
 * seen and skips any other key. It then creates the object with its no-argument constructor and
 * assigns only the flagged properties. Writing emits the five keys in a fixed order from the
 * object's properties, and the one integer adapter serves both "total" and "code".
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserInviteListEntity

public class ResponseUserInviteListEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResponseUserInviteListEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success", "msg",
      "code")

  private val userInviteListAdapter: JsonAdapter<ArrayList<UserInviteListEntity>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, UserInviteListEntity::class.java),
      emptySet(), "rows")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "total")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ResponseUserInviteListEntity").append(')') }

  override fun fromJson(reader: JsonReader): ResponseUserInviteListEntity {
    var rows: ArrayList<UserInviteListEntity>? = null
    var total: Int? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    var rows_set = false
    var total_set = false
    var success_set = false
    var msg_set = false
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value wins, because each branch simply reassigns its
      // local.
      when (reader.selectName(options)) {
        0 -> {
          rows = userInviteListAdapter.fromJson(reader)
          rows_set = true
        }
        1 -> {
          total = intAdapter.fromJson(reader)
          total_set = true
        }
        2 -> {
          success = booleanAdapter.fromJson(reader)
          success_set = true
        }
        3 -> {
          msg = stringAdapter.fromJson(reader)
          msg_set = true
        }
        4 -> {
          code = intAdapter.fromJson(reader)
          code_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are consumed, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property starts at whatever the no-argument constructor gives. A flag left false keeps
    // that default, while a key that is present with null assigns null.
    return ResponseUserInviteListEntity().apply {
      if (rows_set) {
        this.rows = rows
      }
      if (total_set) {
        this.total = total
      }
      if (success_set) {
        this.success = success
      }
      if (msg_set) {
        this.msg = msg
      }
      if (code_set) {
        this.code = code
      }
    }
  }

  /**
   * Passing null throws instead of writing a JSON null; callers that need null output must wrap
   * this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ResponseUserInviteListEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("rows")
    userInviteListAdapter.toJson(writer, value_.rows)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
