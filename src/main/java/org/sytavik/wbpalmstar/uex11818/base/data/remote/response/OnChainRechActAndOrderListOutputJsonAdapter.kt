/*
 * Converts between JSON objects with keys t, success, msg and code and
 * OnChainRechActAndOrderListOutput instances using Moshi. The read loop matches each key against
 * an options table and decodes its value with a per-field delegate adapter. It records which keys
 * were seen and copies only those onto a freshly constructed result. Writing emits all four keys
 * in a fixed order through the same delegates, and the t value goes to whatever adapter Moshi
 * supplies for RechActAndOrder.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OnChainRechActAndOrderListOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListOutput>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t",
      "success",
      "msg",
      "code")

  private val nullableRechActAndOrderAdapter: JsonAdapter<OnChainRechActAndOrderListOutput.RechActAndOrder?> =
      moshi.adapter(OnChainRechActAndOrderListOutput.RechActAndOrder::class.java, emptySet(), "t")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("OnChainRechActAndOrderListOutput").append(')')
  }

  override fun fromJson(reader: JsonReader): OnChainRechActAndOrderListOutput {
    var t: OnChainRechActAndOrderListOutput.RechActAndOrder? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // The _set flags separate an absent key from an explicit JSON null: for {"success":null},
    // success_set becomes true and null is assigned, while a missing key leaves the constructor's
    // default on the result.
    var t_set: Boolean = false
    var success_set: Boolean = false
    var msg_set: Boolean = false
    var code_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          t = nullableRechActAndOrderAdapter.fromJson(reader)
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
    val result = OnChainRechActAndOrderListOutput()
    if (t_set) {
      result.t = t
    }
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

  override fun toJson(writer: JsonWriter, value_: OnChainRechActAndOrderListOutput?) {
    // Only a non-null value can be written; callers with nullable values need the nullSafe wrapper
    // named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every property is written even when null; whether a null pair appears in the output depends
    // on the writer's serializeNulls setting.
    writer.name("t")
    nullableRechActAndOrderAdapter.toJson(writer, value_.t)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
