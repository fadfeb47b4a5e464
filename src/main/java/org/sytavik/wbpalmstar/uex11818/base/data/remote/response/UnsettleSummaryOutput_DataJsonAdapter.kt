/*
 * Converts a single rows element between JSON and UnsettleSummaryOutput.Data, a type with three
 * nullable settable properties. Decoded values are held in locals and copied onto a newly
 * constructed instance only for keys that appeared. Encoding writes gameId, count and totalMoney
 * in that order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Auto-generated JsonAdapter for [UnsettleSummaryOutput.Data].
 */
public class UnsettleSummaryOutput_DataJsonAdapter(moshi: Moshi) :
  JsonAdapter<UnsettleSummaryOutput.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("gameId", "count", "totalMoney")

  /**
   * Serves both gameId and count, so count accepts any whole number in Long range, and a
   * fractional count such as 2.5 is rejected.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "gameId")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(),
      "totalMoney")

  /**
   * With input {"gameId": 7}, only gameId_set becomes 1, so the result has gameId 7 while count
   * and totalMoney keep the constructor's values.
   */
  public override fun fromJson(reader: JsonReader): UnsettleSummaryOutput.Data {
    var gameId: Long? = null
    var count: Long? = null
    var totalMoney: Double? = null
    var gameId_set = 0
    var count_set = 0
    var totalMoney_set = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gameId = nullableLongAdapter.fromJson(reader)
          gameId_set = 1
        }
        1 -> {
          count = nullableLongAdapter.fromJson(reader)
          count_set = 1
        }
        2 -> {
          totalMoney = nullableDoubleAdapter.fromJson(reader)
          totalMoney_set = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UnsettleSummaryOutput.Data().apply {
      if (gameId_set != 0) {
      this.gameId = gameId
      }
      if (count_set != 0) {
      this.count = count
      }
      if (totalMoney_set != 0) {
      this.totalMoney = totalMoney
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UnsettleSummaryOutput.Data?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameId")
    nullableLongAdapter.toJson(writer, value_.gameId)
    writer.name("count")
    nullableLongAdapter.toJson(writer, value_.count)
    writer.name("totalMoney")
    nullableDoubleAdapter.toJson(writer, value_.totalMoney)
    writer.endObject()
  }

  /**
   * 48 is the exact length: 21 for the prefix, 26 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("UnsettleSummaryOutput.Data").append(')') }
}
