/*
 * Converts between JSON objects and ChaseNumberOutput instances for Moshi. fromJson walks the
 * object key by key and hands each known key to an adapter obtained from the Moshi instance at
 * construction. It then copies only the keys that were present onto a freshly constructed
 * ChaseNumberOutput. toJson writes the four properties back in a fixed order with the same
 * adapters, so reading and writing share one set of key names.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChaseNumberOutputJsonAdapter(moshi: Moshi) : JsonAdapter<ChaseNumberOutput>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the when
   * branches in fromJson: rows is 0, code is 3, and any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "success", "msg",
      "code")

  /**
   * The list type is built at runtime so Moshi can look up an element adapter for ChaseData. The
   * last argument only names the property in Moshi's error messages.
   */
  private val nullableMutableListOfChaseDataAdapter:
      JsonAdapter<MutableList<ChaseNumberOutput.ChaseData>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      ChaseNumberOutput.ChaseData::class.java), emptySet(), "rows")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  override fun fromJson(reader: JsonReader): ChaseNumberOutput {
    var rows: MutableList<ChaseNumberOutput.ChaseData>? = null
    // Each _set flag records that the key was seen, even with a JSON null. An explicit null
    // therefore overwrites the ChaseNumberOutput default, while an absent key leaves it untouched.
    var rows_set = false
    var success: Boolean? = null
    var success_set = false
    var msg: String? = null
    var msg_set = false
    var code: Int? = null
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rows = nullableMutableListOfChaseDataAdapter.fromJson(reader)
          rows_set = true
        }
        1 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
          code_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties are copied only after endObject succeeds, so malformed input throws before any
    // object is built. If a key occurs twice, the later value wins.
    val result = ChaseNumberOutput()
    if (rows_set) {
      result.rows = rows
    }
    if (success_set) {
      result.success = success
    }
    if (msg_set) {
      result.msg = msg
    }
    if (code_set) {
      result.code = code
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ChaseNumberOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    nullableMutableListOfChaseDataAdapter.toJson(writer, value_.rows)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length: 21 for the prefix, 17 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ChaseNumberOutput").append(')') }
}
