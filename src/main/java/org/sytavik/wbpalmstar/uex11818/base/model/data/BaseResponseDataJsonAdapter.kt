/*
 * Converts BaseResponseData to and from a JSON object whose keys code, success, msg and total map
 * to the properties code, isSuccess, message and total. fromJson holds each recognised key in a
 * local nullable variable, then copies only those that were present onto a newly built
 * BaseResponseData, so absent keys keep that object's defaults. toJson always writes all four keys
 * in the same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseResponseDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaseResponseData>() {
  /**
   * The index of each name here must match the when branches in fromJson: 0 is code and 3 is
   * total.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "success", "msg", "total")

  /**
   * Both code and total use this adapter; the last argument only names the property in error
   * messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): BaseResponseData {
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any known key throws here rather than keeping the default.
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
            "success", reader)
        2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
            reader)
        3 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BaseResponseData().apply {
      // A key missing from the input leaves that property's default; for example {"code":5} sets
      // only code.
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  override fun toJson(writer: JsonWriter, value_: BaseResponseData?) {
    // Passing null throws, so nullable values must go through nullSafe().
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

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(")
      append("BaseResponseData")
      append(')')
    }
}
