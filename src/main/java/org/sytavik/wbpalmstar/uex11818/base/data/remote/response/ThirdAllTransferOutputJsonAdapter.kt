/*
 * Reads and writes ThirdAllTransferOutput as an object with nullable success, msg and code keys.
 * fromJson builds the object with its no-argument constructor and then assigns only the properties
 * whose keys appeared, so absent keys keep whatever the constructor set.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ThirdAllTransferOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThirdAllTransferOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  @Suppress("NullableProblems")
  override fun fromJson(reader: JsonReader): ThirdAllTransferOutput {
    reader.beginObject()
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // These flags separate a key that was absent from one present as JSON null: only a present
    // key, even with a null value, overwrites the property.
    var success_set = false
    var msg_set = false
    var code_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties are assigned only after the whole object is consumed, so with a duplicate key the
    // last value read wins.
    val result = ThirdAllTransferOutput()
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

  @Suppress("NullableProblems")
  override fun toJson(writer: JsonWriter, value_: ThirdAllTransferOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are written in a fixed order regardless of which were read; nulls follow the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  /**
   * 44 matches the length of GeneratedJsonAdapter(ThirdAllTransferOutput): 21 + 22 + 1.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("ThirdAllTransferOutput").append(')')
  }
}
