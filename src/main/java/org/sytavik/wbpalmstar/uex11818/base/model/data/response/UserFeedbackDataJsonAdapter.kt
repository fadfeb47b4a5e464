/*
 * Converts UserFeedbackData to and from JSON with Moshi, reading keys in any order and skipping
 * unknown ones. rows, a list of UserFeedbackDetailData, is the one required key. fromJson gathers
 * each key into a nullable local and fails if rows never appeared. It then sets code, success, msg
 * and total only when they were present, and toJson writes all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * @see UserFeedbackData
 */
public class UserFeedbackDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserFeedbackData>() {
  /**
   * Indices 0 to 4 match the when branches in fromJson; "msg" feeds message and "success" feeds
   * isSuccess.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "code", "success", "msg",
      "total")

  /**
   * The adapter is looked up for List<UserFeedbackDetailData>, while its result is held as
   * MutableList<UserFeedbackDetailData>.
   */
  private val mutableListOfUserFeedbackDetailDataAdapter: JsonAdapter<MutableList<UserFeedbackDetailData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserFeedbackDetailData::class.java),
      emptySet(), "rows")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): UserFeedbackData {
    var rows: MutableList<UserFeedbackDetailData>? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "rows": null throws unexpectedNull here, and a missing rows key throws
        // missingProperty after the loop; an empty array is accepted.
        0 -> rows = mutableListOfUserFeedbackDetailDataAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("rows", "rows", reader)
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
    // For example, {"rows":[],"code":200} gives empty rows and code 200, with isSuccess, message
    // and total left at the defaults of UserFeedbackData.
    return UserFeedbackData(
      rows = rows ?: throw Util.missingProperty("rows", "rows", reader),
    ).apply {
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserFeedbackData?) {
    if (value_ == null) {
      // Only non-null values are accepted here; wrapping with nullSafe() is needed to write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    mutableListOfUserFeedbackDetailDataAdapter.toJson(writer, value_.rows)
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
   * 38 is only the starting capacity of the builder.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("UserFeedbackData").append(')')
  }
}
