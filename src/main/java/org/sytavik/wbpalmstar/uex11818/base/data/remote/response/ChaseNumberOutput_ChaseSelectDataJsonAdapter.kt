/*
 * Maps ChaseNumberOutput.ChaseSelectData to and from JSON for Moshi. Seven of its eight keys go
 * through nullable adapters and are applied only when present. moreInfoOpen instead uses a
 * non-null Boolean adapter: it rejects an explicit JSON null and falls back to the object's own
 * default when the key is absent. toJson writes every key in the options order, so the keys it
 * produces are the ones fromJson reads.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseSelectData

class ChaseNumberOutput_ChaseSelectDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChaseSelectData>() {
  /**
   * profit_range is matched with its underscore. A key spelled profitRange would hit the -1 branch
   * and be skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isSelect", "multiple", "turnNum",
      "remark", "betAmount", "moreInfoOpen", "profit", "profit_range")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isSelect")

  /**
   * Reads multiple, betAmount and profit alike, so a fractional value such as 1.5 in any of them
   * fails rather than being rounded.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "multiple")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "turnNum")

  /**
   * Kept apart from nullableBooleanAdapter because moreInfoOpen is non-null in ChaseSelectData,
   * and its result is checked below.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "moreInfoOpen")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "profit_range")

  override fun fromJson(reader: JsonReader): ChaseSelectData {
    var isSelect: Boolean? = null
    var isSelect_set = false
    var multiple: Long? = null
    var multiple_set = false
    var turnNum: String? = null
    var turnNum_set = false
    var remark: String? = null
    var remark_set = false
    var betAmount: Long? = null
    var betAmount_set = false
    // Has no _set flag. A present key either yields a value or throws, so null here can only mean
    // the key was absent.
    var moreInfoOpen: Boolean? = null
    var profit: Long? = null
    var profit_set = false
    var profit_range: Double? = null
    var profit_range_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isSelect = nullableBooleanAdapter.fromJson(reader)
          isSelect_set = true
        }
        1 -> {
          multiple = nullableLongAdapter.fromJson(reader)
          multiple_set = true
        }
        2 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          turnNum_set = true
        }
        3 -> {
          remark = nullableStringAdapter.fromJson(reader)
          remark_set = true
        }
        4 -> {
          betAmount = nullableLongAdapter.fromJson(reader)
          betAmount_set = true
        }
        5 -> {
          moreInfoOpen = booleanAdapter.fromJson(reader)
          if (moreInfoOpen == null) {
            // Util.unexpectedNull builds a JsonDataException that names the property, the JSON key
            // and the reader's path.
            throw Util.unexpectedNull("moreInfoOpen", "moreInfoOpen", reader)
          }
        }
        6 -> {
          profit = nullableLongAdapter.fromJson(reader)
          profit_set = true
        }
        7 -> {
          profit_range = nullableDoubleAdapter.fromJson(reader)
          profit_range_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ChaseSelectData()
    if (isSelect_set) {
      result.isSelect = isSelect
    }
    if (multiple_set) {
      result.multiple = multiple
    }
    if (turnNum_set) {
      result.turnNum = turnNum
    }
    if (remark_set) {
      result.remark = remark
    }
    if (betAmount_set) {
      result.betAmount = betAmount
    }
    // Elvis fallback: with {"moreInfoOpen":true} the result is true, while an object without the
    // key keeps whatever ChaseSelectData() assigned.
    result.moreInfoOpen = moreInfoOpen ?: result.moreInfoOpen
    if (profit_set) {
      result.profit = profit
    }
    if (profit_range_set) {
      result.profit_range = profit_range
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ChaseSelectData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isSelect")
    nullableBooleanAdapter.toJson(writer, value_.isSelect)
    writer.name("multiple")
    nullableLongAdapter.toJson(writer, value_.multiple)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("remark")
    nullableStringAdapter.toJson(writer, value_.remark)
    writer.name("betAmount")
    nullableLongAdapter.toJson(writer, value_.betAmount)
    writer.name("moreInfoOpen")
    // value_.moreInfoOpen is non-null, so this key is written as true or false, unlike the
    // nullable keys around it.
    booleanAdapter.toJson(writer, value_.moreInfoOpen)
    writer.name("profit")
    nullableLongAdapter.toJson(writer, value_.profit)
    writer.name("profit_range")
    nullableDoubleAdapter.toJson(writer, value_.profit_range)
    writer.endObject()
  }

  /**
   * Capacity 55 is 21 for the prefix, 33 for the nested type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(55) { append("GeneratedJsonAdapter(").append("ChaseNumberOutput.ChaseSelectData").append(')') }
}
