/*
 * Converts RedeemRequest to and from a JSON object with five keys, delegating each value to an
 * adapter obtained from the supplied Moshi instance. fromJson accepts the keys in any order and
 * drops unknown ones. Only count must be present and non-null; the other four stay null when
 * absent. toJson always emits the five names in one fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.brivotia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RedeemRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RedeemRequest>() {
  /**
   * The position of each name is the index selectName returns (0 productId through 4 count), so
   * reordering this list breaks the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "customerAddress",
      "customerName", "customerPhone", "count")

  /**
   * Boxed Integer type, so a JSON null for productId becomes a Kotlin null instead of an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "productId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "customerAddress")

  /**
   * Primitive int adapter for count, which must never end up null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "count")

  override fun fromJson(reader: JsonReader): RedeemRequest {
    var productId: Int? = null
    var customerAddress: String? = null
    var customerName: String? = null
    var customerPhone: String? = null
    var count: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> productId = nullableIntAdapter.fromJson(reader)
        1 -> customerAddress = nullableStringAdapter.fromJson(reader)
        2 -> customerName = nullableStringAdapter.fromJson(reader)
        3 -> customerPhone = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for count fails here with an error naming the property and the
        // reader's path.
        4 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned even when the unknown
          // value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"productId":3,"count":2} yields customerAddress, customerName and customerPhone as
    // null, while omitting count throws missingProperty.
    return RedeemRequest(
        productId = productId,
        customerAddress = customerAddress,
        customerName = customerName,
        customerPhone = customerPhone,
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RedeemRequest?) {
    // A null root value is rejected; callers needing nulls use nullSafe(), which handles null
    // before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    nullableIntAdapter.toJson(writer, value_.productId)
    writer.name("customerAddress")
    nullableStringAdapter.toJson(writer, value_.customerAddress)
    writer.name("customerName")
    nullableStringAdapter.toJson(writer, value_.customerName)
    writer.name("customerPhone")
    nullableStringAdapter.toJson(writer, value_.customerPhone)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("RedeemRequest").append(')')
  }
}
