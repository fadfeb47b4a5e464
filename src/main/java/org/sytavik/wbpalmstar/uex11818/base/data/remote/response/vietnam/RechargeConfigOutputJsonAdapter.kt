/*
 * Converts RechargeConfigOutput to and from a JSON object with the keys t, success, msg and code.
 * The nested t value goes to the adapter Moshi supplies for RechargeConfigOutput.Data, and the
 * other three go to Moshi's boxed Boolean, String and Int adapters. These delegates are looked up
 * once, when this class is constructed, and reused on every call. fromJson starts from the
 * no-argument constructor's defaults and overwrites only the keys the input contained. toJson
 * always writes all four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [RechargeConfigOutput].
 */
public class RechargeConfigOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RechargeConfigOutput>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must keep this order; for example the key success yields 1 and code yields 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  private val nullableDataAdapter: JsonAdapter<RechargeConfigOutput.Data?> =
      moshi.adapter(RechargeConfigOutput.Data::class.java, emptySet(), "t")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): RechargeConfigOutput {
    var tData: RechargeConfigOutput.Data? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // Each flag marks a key as present even when its value is JSON null, so {"msg":null} clears
    // msg while an object with no msg key keeps the constructor's default.
    var tSet: Boolean = false
    var successSet: Boolean = false
    var msgSet: Boolean = false
    var codeSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tData = nullableDataAdapter.fromJson(reader)
          tSet = true
        }
        1 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          successSet = true
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msgSet = true
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
          codeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = RechargeConfigOutput()
    if (tSet) {
      result.t = tData
    }
    if (successSet) {
      result.success = success
    }
    if (msgSet) {
      result.msg = msg
    }
    if (codeSet) {
      result.code = code
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput?): Unit {
    // A null root is rejected rather than written as JSON null; wrapping this adapter with
    // nullSafe() handles that case before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableDataAdapter.toJson(writer, value_.t)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 20 for
   * RechargeConfigOutput and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RechargeConfigOutput").append(')')
  }
}
