/*
 * Converts UserBalanceData to and from JSON with Moshi, reading keys in any order and skipping
 * unknown ones. fromJson collects each field into a nullable local, builds the object from
 * balance, and then overwrites the other four properties only when their keys were present. toJson
 * writes all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see UserBalanceData
 */
public class UserBalanceDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserBalanceData>() {
  /**
   * Indices 0 to 4 match the when branches in fromJson; the JSON key "t" feeds balance and "msg"
   * feeds message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "balance")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): UserBalanceData {
    // A local that stays null means its key never appeared.
    var balance: Double? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Only balance may be JSON null; an explicit null for code, success, msg or total throws
        // via Util.unexpectedNull.
        0 -> balance = nullableDoubleAdapter.fromJson(reader)
        1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isSuccess", "success", reader)
        3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
            reader)
        4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops the whole value, nested arrays or objects included, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserBalanceData(
      balance = balance,
    ).apply {
      // A missing key leaves the property at whatever UserBalanceData sets by default; for
      // example, {"t":1.5} gives balance 1.5 with default code, success, msg and total.
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserBalanceData?) {
    if (value_ == null) {
      // Only non-null values are accepted here; wrapping with nullSafe() is needed to write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableDoubleAdapter.toJson(writer, value_.balance)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.isSuccess)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.message)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  /**
   * 37 is only the starting capacity of the builder.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("UserBalanceData").append(')')
  }
}
