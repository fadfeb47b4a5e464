/*
 * Converts a response between JSON and UnsettleSummaryOutput, which holds a list of rows plus
 * total, success, msg and code. fromJson reads keys into locals, flags those present and assigns
 * only the flagged ones after the no-argument constructor runs. toJson writes all five keys in
 * table order. The elements of rows are converted by whatever adapter the Moshi instance supplies
 * for UnsettleSummaryOutput.Data.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Auto-generated JsonAdapter for [UnsettleSummaryOutput].
 */
public class UnsettleSummaryOutputJsonAdapter(moshi: Moshi) :
  JsonAdapter<UnsettleSummaryOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success", "msg",
      "code")

  /**
   * A JSON null gives a null list and an empty array gives an empty list. Either one is assigned,
   * because the key was present.
   */
  private val nullableMutableListOfDataAdapter:
      JsonAdapter<MutableList<UnsettleSummaryOutput.Data>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      UnsettleSummaryOutput.Data::class.java), emptySet(), "rows")

  /**
   * Shared by total and code, so both must be integral JSON numbers or null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "total")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "msg")

  /**
   * Keys are matched by their position in options: 0 is rows, 1 total, 2 success, 3 msg and 4
   * code. An absent key leaves the constructor's value, while a key with a JSON null overwrites it
   * with null.
   */
  public override fun fromJson(reader: JsonReader): UnsettleSummaryOutput {
    var rows: MutableList<UnsettleSummaryOutput.Data>? = null
    var total: Int? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    var rows_set = 0
    var total_set = 0
    var success_set = 0
    var msg_set = 0
    var code_set = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rows = nullableMutableListOfDataAdapter.fromJson(reader)
          rows_set = 1
        }
        1 -> {
          total = nullableIntAdapter.fromJson(reader)
          total_set = 1
        }
        2 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = 1
        }
        3 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = 1
        }
        4 -> {
          code = nullableIntAdapter.fromJson(reader)
          code_set = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UnsettleSummaryOutput().apply {
      if (rows_set != 0) {
      this.rows = rows
      }
      if (total_set != 0) {
      this.total = total
      }
      if (success_set != 0) {
      this.success = success
      }
      if (msg_set != 0) {
      this.msg = msg
      }
      if (code_set != 0) {
      this.code = code
      }
    }
  }

  /**
   * Null properties still produce a name followed by null, which the writer keeps or drops
   * according to its serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: UnsettleSummaryOutput?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    nullableMutableListOfDataAdapter.toJson(writer, value_.rows)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  /**
   * The capacity 43 is the exact length: 21 for the prefix, 21 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UnsettleSummaryOutput").append(')') }
}
