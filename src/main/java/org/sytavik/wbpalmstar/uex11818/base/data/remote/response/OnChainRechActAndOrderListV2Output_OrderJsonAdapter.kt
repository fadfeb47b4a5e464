/*
 * A Moshi adapter for the Order object of the V2 response. It maps orderNo and rechargeMoney as
 * nullable strings and rechargeActivityIds as a nullable list of strings. Decoding fills a default
 * Order and skips unknown keys, and encoding writes the three keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OnChainRechActAndOrderListV2Output_OrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListV2Output.Order>() {
  private val options: JsonReader.Options = JsonReader.Options.of("orderNo", "rechargeMoney",
      "rechargeActivityIds")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "orderNo")

  /**
   * Types.newParameterizedType supplies the List<String> type, which a plain class reference
   * cannot express.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "rechargeActivityIds")

  override fun fromJson(reader: JsonReader) = reader.run {
    beginObject()
    val _result = OnChainRechActAndOrderListV2Output.Order()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> _result.orderNo = nullableStringAdapter.fromJson(reader)
        1 -> _result.rechargeMoney = nullableStringAdapter.fromJson(reader)
        // The decoded list is copied with toMutableList, presumably to match a mutable field type;
        // a JSON null stays null.
        2 -> _result.rechargeActivityIds = nullableListOfStringAdapter.fromJson(reader)?.toMutableList()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    endObject()
    _result
  }

/**
 * As with the other adapter, only the top-level value must be non-null.
 */
override fun toJson(writer: JsonWriter, value_: OnChainRechActAndOrderListV2Output.Order?) {
    if (value_ == null) {
    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
    beginObject()
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
    writer.name("rechargeMoney")
    nullableStringAdapter.toJson(writer, value_.rechargeMoney)
    writer.name("rechargeActivityIds")
    nullableListOfStringAdapter.toJson(writer, value_.rechargeActivityIds)
    endObject()
    }
  }

  /**
   * 62 is 21 for the prefix, 40 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("OnChainRechActAndOrderListV2Output.Order").append(')')
  }
  }
