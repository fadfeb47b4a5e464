/*
 * Reads and writes the Order part of OnChainRechActAndOrderListOutput as a JSON object with
 * orderNo, rechMoney and rechActivityList. Keys are matched through an options table and values
 * decoded by shared delegates. Only keys actually present are copied onto a new Order, and unknown
 * keys are skipped so that extra fields do not fail parsing.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OnChainRechActAndOrderListOutput_OrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListOutput.Order>() {
  private val options: JsonReader.Options = JsonReader.Options.of("orderNo",
      "rechMoney", 
      "rechActivityList")

  /**
   * Shared by orderNo and rechMoney, which are both decoded and written as nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "orderNo")

  /**
   * The parameterized List<String> type lets Moshi pick a collection adapter that decodes each
   * element as a string.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "rechActivityList")

  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("OnChainRechActAndOrderListOutput.Order").append(')')
  }

  override fun fromJson(reader: JsonReader): OnChainRechActAndOrderListOutput.Order {
    var orderNo: String? = null
    var rechMoney: String? = null
    var rechActivityList: List<String>? = null
    var orderNo_set: Boolean = false
    var rechMoney_set: Boolean = false
    var rechActivityList_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          orderNo = nullableStringAdapter.fromJson(reader)
          orderNo_set = true
        }
        1 -> {
          rechMoney = nullableStringAdapter.fromJson(reader)
          rechMoney_set = true
        }
        2 -> {
          rechActivityList = nullableListOfStringAdapter.fromJson(reader)
          rechActivityList_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = OnChainRechActAndOrderListOutput.Order()
    if (orderNo_set) {
      result.orderNo = orderNo
    }
    if (rechMoney_set) {
      result.rechMoney = rechMoney
    }
    if (rechActivityList_set) {
      // The decoded list is copied into a new mutable list before assignment, and a JSON null
      // stays null; for ["a","b"] the result holds its own two-element mutable list.
      result.rechActivityList = rechActivityList?.toMutableList()
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: OnChainRechActAndOrderListOutput.Order?) {
    // Null Order values are rejected here; wrap with nullSafe to allow them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
    writer.name("rechMoney")
    nullableStringAdapter.toJson(writer, value_.rechMoney)
    writer.name("rechActivityList")
    nullableListOfStringAdapter.toJson(writer, value_.rechActivityList)
    writer.endObject()
  }
}
