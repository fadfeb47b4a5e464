/*
 * Converts ChaseRecordDetailOutput to and from JSON for Moshi. The nested t object goes to an
 * adapter Moshi supplies for RowsData, and this adapter handles total, success, msg and code
 * itself. fromJson gathers values per key and copies only those present onto a new instance.
 * toJson writes the five keys back in the options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordDetailOutput.RowsData

class ChaseRecordDetailOutputJsonAdapter(moshi: Moshi) : JsonAdapter<ChaseRecordDetailOutput>() {
  /**
   * t is option 0 and code is option 4; the when branches below rely on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "total", "success", "msg",
      "code")

  private val nullableRowsDataAdapter: JsonAdapter<RowsData?> = moshi.adapter(RowsData::class.java,
      emptySet(), "t")

  /**
   * Serves both total and code, since both are nullable Int properties.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "total")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  override fun fromJson(reader: JsonReader): ChaseRecordDetailOutput {
    var t: RowsData? = null
    var t_set = false
    var total: Int? = null
    var total_set = false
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
          // The whole nested object, with everything inside it, is consumed here by the RowsData
          // adapter.
          t = nullableRowsDataAdapter.fromJson(reader)
          t_set = true
        }
        1 -> {
          total = nullableIntAdapter.fromJson(reader)
          total_set = true
        }
        2 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        3 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        4 -> {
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
    // An empty object {} leaves every property at the ChaseRecordDetailOutput default, because no
    // flag gets set.
    val result = ChaseRecordDetailOutput()
    if (t_set) {
      result.t = t
    }
    if (total_set) {
      result.total = total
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

  override fun toJson(writer: JsonWriter, value_: ChaseRecordDetailOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Key order in the output follows these calls, not the order the keys had when read.
    writer.name("t")
    nullableRowsDataAdapter.toJson(writer, value_.t)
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
   * Capacity 45 is 21 for the prefix, 23 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("ChaseRecordDetailOutput").append(')') }
}
