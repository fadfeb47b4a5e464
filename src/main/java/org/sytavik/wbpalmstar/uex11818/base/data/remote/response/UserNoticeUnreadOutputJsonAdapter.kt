/*
 * Reads a JSON object into a UserNoticeUnreadOutput and writes one back, with the nested "t"
 * object handled by the adapter Moshi supplies for UserNoticeUnreadEntity. fromJson notes which of
 * the four keys appeared, builds the object with its no-argument constructor, then copies over
 * only the values that were read. toJson always writes t, success, msg and code in that order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UserNoticeUnreadOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserNoticeUnreadOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  private val nullableUserNoticeUnreadEntityAdapter: JsonAdapter<UserNoticeUnreadEntity?> =
      moshi.adapter(UserNoticeUnreadEntity::class.java, emptySet(), "t")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

  public override fun fromJson(reader: JsonReader): UserNoticeUnreadOutput {
    var t: UserNoticeUnreadEntity? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    reader.beginObject()
    var t_set = false
    var success_set = false
    var msg_set = false
    var code_set = false
    while (reader.hasNext()) {
      // The key order in options fixes the branch numbers (0 is t, 3 is code), and any other key
      // yields -1.
      when (reader.selectName(options)) {
        0 -> {
          t = nullableUserNoticeUnreadEntityAdapter.fromJson(reader)
          t_set = true
        }
        1 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
          code_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The _set flags separate a missing key from an explicit JSON null: a missing key leaves
    // whatever the constructor put in the property, while a null overwrites it. For {"code":0}
    // only code is assigned, and t, success and msg keep their initial values.
    return UserNoticeUnreadOutput().apply {
      if (t_set) this.t = t
      if (success_set) this.success = success
      if (msg_set) this.msg = msg
      if (code_set) this.code = code
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UserNoticeUnreadOutput?) {
    // Only non-null values are handled; wrapping with nullSafe() writes JSON null before this
    // method is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableUserNoticeUnreadEntityAdapter.toJson(writer, value_.t)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserNoticeUnreadOutput").append(')')
    }
}
