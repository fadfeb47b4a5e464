/*
 * Reads and writes FeedbackUploadImageOutput as JSON in the form of a Moshi generated adapter. The
 * Options table fixes the order of JSON names, and selectName returns an index into it that
 * chooses which field a value goes into. Parsed values are collected in locals and then copied
 * onto a new default-constructed object, so keys that are absent keep the object's default values.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackUploadImageOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FeedbackUploadImageOutput>() {
  /**
   * The index order here must match the when branches in fromJson: t=0, code=1, success=2, msg=3,
   * total=4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "t")

  /**
   * This adapter is shared by both Int fields, code and total.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun fromJson(reader: JsonReader): FeedbackUploadImageOutput {
    var t: String? = null
    var tSet: Boolean = false
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          t = nullableStringAdapter.fromJson(reader)
          // tSet records that the key was present, so that an explicit "t": null overwrites the
          // default. This is not the same as the key being absent, which leaves the default in
          // place.
          tSet = true
        }
        1 -> {
          // The fields code, success, msg and total are not nullable, so a JSON null throws the
          // exception Util.unexpectedNull builds. The error names both the Kotlin property and the
          // JSON key, for example isSuccess and success.
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        2 -> {
          isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
              "success", reader)
        }
        3 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
              reader)
        }
        4 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
        }
        -1 -> {
          // Keys not in options (index -1) are skipped together with their whole value, so unknown
          // fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = FeedbackUploadImageOutput()
    if (tSet) {
      result.t = t
    }
    result.code = code ?: result.code
    result.isSuccess = isSuccess ?: result.isSuccess
    result.message = message ?: result.message
    result.total = total ?: result.total
    return result
  }

  /**
   * All five keys are always written, and t is written even when it is null, so the output uses
   * the same JSON names that fromJson reads.
   */
  public override fun toJson(writer: JsonWriter, value_: FeedbackUploadImageOutput?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableStringAdapter.toJson(writer, value_.t)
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
   * The capacity 47 is the exact length of the resulting string: 21 + 25 + 1 characters.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("FeedbackUploadImageOutput").append(')') }
}
