/*
 * Converts the top-level response object, with keys t, success, msg and code, to and from
 * BetUserInfoOutput. fromJson reads the object once and passes each known key's value to an
 * adapter that Moshi supplies in the constructor. Only after the whole object has been read does
 * it build a fresh model and copy in the keys that were present. The nested t object goes through
 * the adapter Moshi returns for TClass. toJson writes the same four keys back in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BetUserInfoOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetUserInfoOutput>() {
  /**
   * selectName returns a name's position in this list, so positions 0 to 3 must match the when
   * branches in fromJson. Reordering the list without also changing the branches would send values
   * into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  private val nullableTClassAdapter: JsonAdapter<BetUserInfoOutput.TClass?> =
      moshi.adapter<BetUserInfoOutput.TClass?>(BetUserInfoOutput.TClass::class.java, emptySet(),
      "t")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "code")

  override fun fromJson(reader: JsonReader): BetUserInfoOutput {
    var t: BetUserInfoOutput.TClass? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // The Set flags tell an absent key from an explicit JSON null. An absent key keeps the model's
    // default, while null overwrites it. For example, {"msg":null} sets msg to null and leaves t,
    // success and code untouched.
    var tSet = false
    var successSet = false
    var msgSet = false
    var codeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is read twice, and the later value wins.
      when (reader.selectName(this.options)) {
        0 -> {
          t = this.nullableTClassAdapter.fromJson(reader)
          tSet = true
        }
        1 -> {
          success = this.nullableBooleanAdapter.fromJson(reader)
          successSet = true
        }
        2 -> {
          msg = this.nullableStringAdapter.fromJson(reader)
          msgSet = true
        }
        3 -> {
          code = this.nullableIntAdapter.fromJson(reader)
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
    val result = BetUserInfoOutput(
    )
    if (tSet) {
      result.t = t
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

  override fun toJson(writer: JsonWriter, value: BetUserInfoOutput?) {
    if (value == null) {
      // A null model is refused instead of being written as JSON null. Callers that need null
      // output must use nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    // Every key is named even when its value is null. Whether a null pair appears in the output
    // depends on the writer's serializeNulls setting.
    this.nullableTClassAdapter.toJson(writer, value.t)
    writer.name("success")
    this.nullableBooleanAdapter.toJson(writer, value.success)
    writer.name("msg")
    this.nullableStringAdapter.toJson(writer, value.msg)
    writer.name("code")
    this.nullableIntAdapter.toJson(writer, value.code)
    writer.endObject()
  }

  /**
   * A capacity of 39 is the exact text length: 21 characters for the prefix, 17 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("BetUserInfoOutput").append(')') }
}
