/*
 * Converts PromotionPopupsOutput to and from a JSON object with the keys t, code, success, msg and
 * total, where success maps to isSuccess and msg to message. fromJson matches each key by its
 * position in options and hands the value to the adapter for that type. It gathers the results in
 * nullable locals, then builds the object from t and copies in only the fields that appeared.
 * toJson writes all five keys in a fixed order with the same adapters. Only t may be null in the
 * input; a null for any other known key stops parsing with an error.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PromotionPopupsOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PromotionPopupsOutput>() {
  /**
   * The position of each name here is the case number used in fromJson's when, so reordering this
   * list means renumbering those cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullablePromotionPopupsEntityAdapter: JsonAdapter<PromotionPopupsEntity?> =
      moshi.adapter(PromotionPopupsEntity::class.java, emptySet(), "t")

  /**
   * One Int adapter serves both code and total.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): PromotionPopupsOutput {
    var t: PromotionPopupsEntity? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> t = nullablePromotionPopupsEntityAdapter.fromJson(reader)
        1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
            "success", reader)
        3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
            reader)
        4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its local null, so the elvis keeps the value the new
    // object already holds for that field instead of overwriting it.
    return PromotionPopupsOutput(
        t = t
    ).apply {
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  override fun toJson(writer: JsonWriter, value_: PromotionPopupsOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullablePromotionPopupsEntityAdapter.toJson(writer, value_.t)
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
   * Capacity 43 is exactly the length of GeneratedJsonAdapter(PromotionPopupsOutput): 21 + 21 + 1
   * characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PromotionPopupsOutput").append(')')
  }
}
