/*
 * Reads and writes ValidCodeEnableOutput, mapping the JSON keys t, code, success, msg and total
 * onto the properties t, code, isSuccess, message and total. Parsing collects each value in a
 * local first. It then builds a ValidCodeEnableOutput() and copies over only the values that
 * arrived, so missing keys keep the values that instance starts with. Parsing of the nested t
 * object is handed to the adapter Moshi supplies for ValidCodeEnableEntity.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ValidCodeEnableOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ValidCodeEnableOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableValidCodeEnableEntityAdapter:
      JsonAdapter<ValidCodeEnableOutput.ValidCodeEnableEntity?> =
      moshi.adapter(ValidCodeEnableOutput.ValidCodeEnableEntity::class.java, emptySet(), "t")

  /**
   * One Int adapter serves both code and total.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter(").
      append("ValidCodeEnableOutput").append(')') }

  public override fun fromJson(reader: JsonReader): ValidCodeEnableOutput {
    var t: ValidCodeEnableOutput.ValidCodeEnableEntity? = null
    var codeValue: Int? = null
    var isSuccessValue: Boolean? = null
    var messageValue: String? = null
    var totalValue: Int? = null
    // Only t needs a presence flag because it is the only property that may receive null, and for
    // the rest a null local already means the key was absent.
    var t_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            t = nullableValidCodeEnableEntityAdapter.fromJson(reader)
            t_set = true
        }
        // A JSON null for code, success, msg or total makes parsing fail rather than being stored.
        1 -> codeValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
            "code", reader)
        2 -> isSuccessValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isSuccess", "success", reader)
        3 -> messageValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "message", "msg", reader)
        4 -> totalValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
            "total", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ValidCodeEnableOutput().apply {
      if (t_set) {
        this.t = t
      }
      // The elvis fallback keeps the property's starting value when the key never appeared.
      this.code = codeValue ?: this.code
      this.isSuccess = isSuccessValue ?: this.isSuccess
      this.message = messageValue ?: this.message
      this.total = totalValue ?: this.total
    }
  }

  /**
   * Emits all five keys, mapping message back to msg and isSuccess back to success, so a round
   * trip keeps the same key names.
   */
  public override fun toJson(writer: JsonWriter, value_: ValidCodeEnableOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableValidCodeEnableEntityAdapter.toJson(writer, value_.t)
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
}
