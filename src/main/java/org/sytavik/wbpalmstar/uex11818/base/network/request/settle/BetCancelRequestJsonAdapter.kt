/*
 * Converts between BetCancelRequest and a JSON object with the keys uniqNo, orderNo and turnDate.
 * fromJson gathers the known fields into locals and records which ones it saw in a bit mask. It
 * then builds the object either directly or through the Kotlin defaults constructor, found by
 * reflection. toJson always writes all three keys, nulls included.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.settle

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BetCancelRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BetCancelRequest>() {
  /**
   * selectName returns the index of the matched key in this list, so the order here must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uniqNo", "orderNo", "turnDate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uniqNo")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "turnDate")

  @Volatile
  private var constructorRef: Constructor<BetCancelRequest>? = null

  override fun fromJson(reader: JsonReader): BetCancelRequest {
    reader.beginObject()
    var uniqNo: String? = null
    var orderNo: String? = null
    var turnDate: Long? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uniqNo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          orderNo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          turnDate = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0 to 2 stand for the three fields, and 0xFFFFFFF8 means all three were read. An
    // explicit JSON null still clears its bit, so the null replaces any default.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BetCancelRequest(
        uniqNo,
        orderNo,
        turnDate
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<BetCancelRequest> = this.constructorRef ?:
        BetCancelRequest::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // Set bits in mask0 tell the constructor which arguments to replace with their defaults. For
    // example, with only uniqNo and turnDate read, mask0 is 0xFFFFFFFA, so orderNo takes its
    // default.
    return localConstructor.newInstance(
      uniqNo,
      orderNo,
      turnDate,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: BetCancelRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uniqNo")
    nullableStringAdapter.toJson(writer, value_.uniqNo)
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
    writer.name("turnDate")
    nullableLongAdapter.toJson(writer, value_.turnDate)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BetCancelRequest").append(')') }
}
