/*
 * Builds a ZenvoDexLoginOutput from a JSON object with optional success, msg and code keys, and
 * writes those keys back. Instead of passing values to a constructor, fromJson creates the object
 * with no arguments. It then assigns only the properties whose keys appeared, so the class's own
 * initial values survive for absent keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ZenvoDexLoginOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ZenvoDexLoginOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  override fun fromJson(reader: JsonReader): ZenvoDexLoginOutput {
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // These flags separate a missing key from one present with null: a present null overwrites the
    // initial value, while a missing key leaves it alone.
    var success_set = false
    var msg_set = false
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Names outside the option list give -1 and are skipped together with their values.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        1 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        2 -> {
          code = nullableIntAdapter.fromJson(reader)
          code_set = true
        }
      }
    }
    reader.endObject()
    // This needs a no-argument constructor, and success, msg and code must be mutable for the
    // assignments below.
    val result = ZenvoDexLoginOutput()
    if (success_set) {
      result.success = success
    }
    if (msg_set) {
      result.msg = msg
    }
    if (code_set) {
      result.code = code
    }
    return result
  }

  /**
   * A null object throws instead of writing JSON null; wrapping the adapter with nullSafe is
   * needed for that.
   */
  override fun toJson(writer: JsonWriter, value_: ZenvoDexLoginOutput?) {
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

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ZenvoDexLoginOutput").append(')')
  }
}
