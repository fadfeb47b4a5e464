/*
 * Converts between JSON objects and UserBillOutput, mapping "rows" to a list of
 * UserBillOutput.Data and "success", "msg" and "code" to nullable properties. Unlike the three
 * scalar keys, "rows" must not be JSON null: an explicit null fails the whole read, while a
 * missing key keeps the list the constructor created. Every value goes through an adapter taken
 * from the Moshi instance at construction. The list adapter decodes each element with whatever
 * adapter that instance supplies for Data.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.ArrayList

class UserBillOutputJsonAdapter(moshi: Moshi) : JsonAdapter<UserBillOutput>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(")
      append("UserBillOutput")
      append(')')
    }

  /**
   * Positions here are what selectName returns, so they must match the 0 to 3 branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "success", "msg", "code")

  /**
   * Types.newParameterizedType keeps the Data element type, so each array element is decoded as
   * UserBillOutput.Data.
   */
  private val arrayListOfDataAdapter: JsonAdapter<ArrayList<UserBillOutput.Data>> =
      moshi.adapter<ArrayList<UserBillOutput.Data>>(Types.newParameterizedType(java.util.ArrayList::class.java,
      UserBillOutput.Data::class.java), emptySet(), "rows")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): UserBillOutput {
    var rows: ArrayList<UserBillOutput.Data>? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // rows has no flag: it can never be stored as null, so a non-null value already shows the key
    // was read.
    var success_set: Boolean = false
    var msg_set: Boolean = false
    var code_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // rows
            rows = arrayListOfDataAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("rows", "rows", reader)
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
    val _result = UserBillOutput()
    // When "rows" was absent, rows is still null and the elvis keeps the constructor's list; for
    // example, {"code":0} gives the default rows with code 0.
    _result.rows = rows ?: _result.rows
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

  public override fun toJson(writer: JsonWriter, value_: UserBillOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    // rows is written through the list adapter as a JSON array; the other three values may be
    // null.
    arrayListOfDataAdapter.toJson(writer, value_.rows)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
