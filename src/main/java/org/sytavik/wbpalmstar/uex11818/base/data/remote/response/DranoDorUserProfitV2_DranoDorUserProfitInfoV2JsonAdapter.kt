/*
 * Reads and writes DranoDorUserProfitV2.DranoDorUserProfitInfoV2 as a JSON object with the keys
 * userProfit and countDown. Both values are nullable constructor parameters that have defaults.
 * fromJson clears one mask bit for each key it sees and calls the constructor directly only when
 * both keys appeared. Otherwise it passes the mask to a defaults constructor, found by reflection
 * and cached in constructorRef, so that absent keys receive their default values.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class DranoDorUserProfitV2_DranoDorUserProfitInfoV2JsonAdapter(
  moshi: Moshi
) : JsonAdapter<DranoDorUserProfitV2.DranoDorUserProfitInfoV2>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userProfit", "countDown")

  /**
   * Boxed types let a JSON null be stored as null. That is different from a missing key, which
   * gets the default.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "userProfit")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "countDown")

  @Volatile
  private var constructorRef:
      Constructor<DranoDorUserProfitV2.DranoDorUserProfitInfoV2>? = null

  override fun toString(): String = buildString(71) {
      append("GeneratedJsonAdapter(").append("DranoDorUserProfitV2.DranoDorUserProfitInfoV2").
      append(')') }

  override fun fromJson(reader: JsonReader): DranoDorUserProfitV2.DranoDorUserProfitInfoV2 {
    var userProfit: Double? = null
    var countDown: Long? = null
    // Bit 0 stands for userProfit and bit 1 for countDown; a bit that is still set means its key
    // was not seen.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          userProfit = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          countDown = nullableLongAdapter.fromJson(reader)
          // When both keys are read, the mask becomes -1 and ~1 and ~2, which is 0xfffffffc.
          mask = mask and 2.inv()
        }
      }
    }
    reader.endObject()
    // For example, if only userProfit is present the mask is 0xfffffffe, so the else branch runs
    // with bit 1 set and countDown takes its default.
    return if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DranoDorUserProfitV2.DranoDorUserProfitInfoV2(
        userProfit = userProfit,
        countDown = countDown
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (thanks to the code above, it will be cached!)
      val localConstructor: Constructor<DranoDorUserProfitV2.DranoDorUserProfitInfoV2> =
          this.constructorRef ?:
          DranoDorUserProfitV2.DranoDorUserProfitInfoV2::class.java.getDeclaredConstructor(java.lang.Double::class.javaObjectType,
          java.lang.Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The arguments follow the signature looked up above: both values, then the mask, then null
      // for the marker. Any value whose bit is set is replaced by its default.
      localConstructor.newInstance(
          userProfit,
          countDown,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: DranoDorUserProfitV2.DranoDorUserProfitInfoV2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userProfit")
    nullableDoubleAdapter.toJson(writer, value_.userProfit)
    writer.name("countDown")
    nullableLongAdapter.toJson(writer, value_.countDown)
    writer.endObject()
  }
}
