/*
 * Converts between JSON objects and UserCommissionListOutput, mapping "t", "success", "msg" and
 * "code" onto the same-named properties. The "t" value is passed to whatever adapter the Moshi
 * instance supplies for UserCommissionListOutput.CommissionData, so the nested object is parsed
 * there. The scalar keys use boxed nullable adapters, so a JSON null becomes a Kotlin null.
 * fromJson overwrites a fresh instance only for keys it reads, and toJson writes all four keys in
 * a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserCommissionListOutputJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserCommissionListOutput>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(")
      append("UserCommissionListOutput")
      append(')')
    }

  /**
   * selectName returns a key's position in this list, so the order here must match the 0 to 3
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  /**
   * Looked up once at construction and reused for every call, so CommissionData must be resolvable
   * by this Moshi instance when the adapter is built.
   */
  private val nullableCommissionDataAdapter: JsonAdapter<UserCommissionListOutput.CommissionData?> =
      moshi.adapter<UserCommissionListOutput.CommissionData?>(UserCommissionListOutput.CommissionData::class.java,
      emptySet(), "t")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): UserCommissionListOutput {
    var t: UserCommissionListOutput.CommissionData? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // Each flag records that its key was read, so an explicit null overwrites the default and a
    // missing key leaves it unchanged.
    var t_set: Boolean = false
    var success_set: Boolean = false
    var msg_set: Boolean = false
    var code_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // t
            t = nullableCommissionDataAdapter.fromJson(reader)
            t_set = true
          }
        1 -> {
            // success
            success = nullableBooleanAdapter.fromJson(reader)
            success_set = true
          }
        2 -> {
            // msg
            msg = nullableStringAdapter.fromJson(reader)
            msg_set = true
          }
        3 -> {
            // code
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
    val _result = UserCommissionListOutput()
    if (t_set) {
      _result.t = t
    }
    if (success_set) {
      _result.success = success
    }
    if (msg_set) {
      _result.msg = msg
    }
    if (code_set) {
      _result.code = code
    }
    return _result
  }

  public override fun toJson(writer: JsonWriter, value_: UserCommissionListOutput?) {
    // A null object is rejected with an exception rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties are still passed on here; whether "t":null or the others appear depends on
    // the writer's serializeNulls setting.
    writer.name("t")
    nullableCommissionDataAdapter.toJson(writer, value_.t)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
