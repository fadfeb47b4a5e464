/*
 * Reads and writes BetFollowOutput with Moshi. The object is built with its no-argument
 * constructor. Each of code, success, msg and total that appeared in the JSON is then assigned to
 * its property, so absent keys keep the values the constructor set. An explicit JSON null for any
 * of these keys throws instead.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetFollowOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetFollowOutput>() {
  /**
   * Case numbers in fromJson follow this order. success and msg are the JSON names for isSuccess
   * and message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "success", "msg",
      "total")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * No mask or reflective constructor is needed because nothing is passed to the constructor.
   */
  override fun fromJson(reader: JsonReader): BetFollowOutput {
    reader.beginObject()

    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = intAdapter.fromJson(reader)
          if (code == null) {
            throw Util.unexpectedNull("code", "code", reader)
          }

        }
        1 -> {
          isSuccess = booleanAdapter.fromJson(reader)
          if (isSuccess == null) {
            throw Util.unexpectedNull("isSuccess", "success", reader)
          }

        }
        2 -> {
          message = stringAdapter.fromJson(reader)
          if (message == null) {
            throw Util.unexpectedNull("message", "msg", reader)
          }

        }
        3 -> {
          total = intAdapter.fromJson(reader)
          if (total == null) {
            throw Util.unexpectedNull("total", "total", reader)
          }

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local is null here only when its key was absent, because explicit nulls already threw, so
    // each elvis keeps the value the constructor produced.
    return BetFollowOutput().apply {
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  /**
   * Emits all four names in the order of options. A null root must be handled by wrapping this
   * adapter in nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: BetFollowOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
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

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(")
    append("BetFollowOutput")
    append(')')
  }
}
