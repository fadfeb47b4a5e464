/*
 * Reads and writes ResponseUserCountEntity as a JSON object with the keys t, success, msg and
 * code, each of which may be null. Each key read sets its own flag, so fromJson overwrites only
 * the fields present in the input, explicit nulls included. Absent keys keep the defaults from the
 * no-argument constructor. toJson writes all four names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResponseUserCountEntityJsonAdapter (moshi: Moshi) : JsonAdapter<ResponseUserCountEntity>() {

  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  /**
   * One nullable Int adapter serves both t and code.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "t")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "msg")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ResponseUserCountEntity").append(')') }

  override fun fromJson(reader: JsonReader): ResponseUserCountEntity {
    var t: Int? = null
    var t_set = false
    var success: Boolean? = null
    var success_set = false
    var msg: String? = null
    var msg_set = false
    var code: Int? = null
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers follow the order of names in options. -1 marks a key not in the list; its
      // name and value are both skipped so later keys still parse.
      when (reader.selectName(this.options)) {
        0 -> {
          t = this.nullableIntAdapter.fromJson(reader)
          t_set = true
        }
        1 -> {
          success = this.nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        2 -> {
          msg = this.nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        3 -> {
          code = this.nullableIntAdapter.fromJson(reader)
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
    // For example, {"success":true,"foo":1} gives success true, while t, msg and code keep
    // whatever the constructor set.
    return ResponseUserCountEntity().apply {
      if (t_set) {
        this.t = t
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
   * A null value throws here, so callers that may pass null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ResponseUserCountEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    this.nullableIntAdapter.toJson(writer, value.t)
    writer.name("success")
    this.nullableBooleanAdapter.toJson(writer, value.success)
    writer.name("msg")
    this.nullableStringAdapter.toJson(writer, value.msg)
    writer.name("code")
    this.nullableIntAdapter.toJson(writer, value.code)
    writer.endObject()
  }
}
