/*
 * Converts GetReturnEventOutput to and from JSON with Moshi. fromJson collects t and the four
 * status fields in any key order and constructs the object from t alone. It then assigns each
 * status field only when its key appeared. toJson writes the same five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetReturnEventOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetReturnEventOutput>() {
  /**
   * The keys success and msg fill the properties isSuccess and message, and each key's index is
   * the case number matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableReturnEventEntityAdapter: JsonAdapter<ReturnEventEntity?> =
      moshi.adapter(ReturnEventEntity::class.java, emptySet(), "t")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * No mask or reflection is used, unlike the GetClaimedThirdDebateOutput adapter, because t is
   * always passed to the constructor.
   */
  override fun fromJson(reader: JsonReader): GetReturnEventOutput {
    var entity: ReturnEventEntity? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for t is accepted, since its adapter is nullable.
        0 -> entity = nullableReturnEventEntityAdapter.fromJson(reader)
        1 -> {
            // code, success, msg and total must not be JSON null; each throws through
            // Util.unexpectedNull, naming both the property and the JSON key.
            code = intAdapter.fromJson(reader)
            if (code == null) {
              throw Util.unexpectedNull("code", "code", reader)
            }
        }
        2 -> {
            isSuccess = booleanAdapter.fromJson(reader)
            if (isSuccess == null) {
              throw Util.unexpectedNull("isSuccess", "success", reader)
            }
        }
        3 -> {
            message = stringAdapter.fromJson(reader)
            if (message == null) {
              throw Util.unexpectedNull("message", "msg", reader)
            }
        }
        4 -> {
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
    // t is passed even when absent, so a missing t and a null t both give a null t.
    val result = GetReturnEventOutput(
        t = entity
    )
    // Example: an object holding only code 200 sets code to 200 and leaves isSuccess, message and
    // total at the values the constructor produced.
    result.code = code ?: result.code
    result.isSuccess = isSuccess ?: result.isSuccess
    result.message = message ?: result.message
    result.total = total ?: result.total
    return result
  }

  override fun toJson(writer: JsonWriter, value_: GetReturnEventOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the order t, code, success, msg, total, matching the options list.
    writer.beginObject()
    writer.name("t")
    nullableReturnEventEntityAdapter.toJson(writer, value_.t)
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
   * Capacity 42 matches the result: 21 characters of prefix, 20 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("GetReturnEventOutput").append(')') }
}
