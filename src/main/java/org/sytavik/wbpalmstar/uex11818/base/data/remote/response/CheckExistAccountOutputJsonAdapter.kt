/*
 * Reads and writes CheckExistAccountOutput as a JSON object with the keys success, msg and code,
 * each handled by its own nullable adapter taken from Moshi at construction. fromJson walks the
 * object once, matches names against the prepared options and skips any other key. It then builds
 * the result with the no-argument constructor and assigns only the properties whose key appeared.
 * toJson writes the three keys in that fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CheckExistAccountOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CheckExistAccountOutput>() {
  /**
   * The position of each key here is the index selectName returns, so this order must match the 0,
   * 1 and 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  /**
   * A capacity of 45 is the exact length of the result: 21 characters of prefix, 23 of class name
   * and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CheckExistAccountOutput").append(')')
    }

  override fun fromJson(reader: JsonReader): CheckExistAccountOutput {
    var success: Boolean? = null

    // The _set flags tell a missing key from an explicit JSON null: for {"msg":null} msg is
    // assigned null, while with no msg key the property keeps whatever the constructor gave it.
    var _set_success: Boolean = false
    var msg: String? = null

    var _set_msg: Boolean = false
    var code: Int? = null

    var _set_code: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          _set_success = true
        }
        1 -> {
          msg = nullableStringAdapter.fromJson(reader)
          _set_msg = true
        }
        2 -> {
          code = nullableIntAdapter.fromJson(reader)
          _set_code = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("LocalVariableName")
    return CheckExistAccountOutput().also {
      if (_set_success) {
        it.success = success
      }
      if (_set_msg) {
        it.msg = msg
      }
      if (_set_code) {
        it.code = code
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: CheckExistAccountOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
