/*
 * Reads and writes `RechargeListV2Output` as JSON through Moshi, handling only the keys `rows`,
 * `success`, `msg` and `code`. Each value is handed to an adapter obtained from Moshi for its
 * type. `fromJson` tracks which keys appeared and assigns only those onto a new instance, so
 * absent keys keep the class defaults. `toJson` emits the four names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RechargeListV2OutputJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RechargeListV2Output>() {
  /**
   * `selectName` returns a key's index in this list, so this order must match branches 0 to 3 in
   * `fromJson`.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "success", "msg",
          "code")

  /**
   * Moshi resolves the element adapter for `RechAct` when the list is built.
   */
  private val nullableMutableListOfRechActAdapter: JsonAdapter<List<RechargeListV2Output.RechAct>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, RechargeListV2Output.RechAct::class.java),
          emptySet(), "rows")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
          emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
          emptySet(), "code")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RechargeListV2Output").append(')') }

  override fun fromJson(reader: JsonReader): RechargeListV2Output {
    var rows: List<RechargeListV2Output.RechAct>? = null
    var msg: String? = null
    var code: Int? = null
    // These flags tell a missing key apart from one sent as null. An explicit null still
    // overwrites the field, while a missing key leaves the default.
    var rows_set = false
    var success_set = false
    var msg_set = false
    var code_set = false
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rows = nullableMutableListOfRechActAdapter.fromJson(reader)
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
          // Discards the whole value, including any nested object or array, so reading resumes at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Assignment happens after parsing, so a repeated key keeps only its last value.
    return RechargeListV2Output().apply {
      if (rows_set) {
        this.rows = rows
      }
      if (success_set) {
        this.success = success
      }
      if (msg_set) {
        this.msg = msg
      }
      if (code_set) {
        this.code = code
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: RechargeListV2Output?) {
    // Null input throws here, so callers that may pass null must wrap this adapter with
    // `nullSafe()`.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    nullableMutableListOfRechActAdapter.toJson(writer, value_.rows)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
