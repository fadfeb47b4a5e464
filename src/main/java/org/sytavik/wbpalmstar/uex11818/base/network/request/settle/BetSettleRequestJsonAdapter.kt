/*
 * Converts between BetSettleRequest and a JSON object with the integer keys page and pageSize.
 * fromJson rejects a JSON null for either key and records in a bit mask which keys appeared. When
 * any key is missing, it uses the Kotlin defaults constructor so that the class's own defaults
 * apply. toJson writes both keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.settle

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BetSettleRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BetSettleRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("page", "pageSize")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "page")

  @Volatile
  private var constructorRef: Constructor<BetSettleRequest>? = null

  override fun fromJson(reader: JsonReader): BetSettleRequest {
    // The 0 is only a placeholder: when the key is absent its mask bit stays set and the
    // constructor puts the declared default in its place.
    var page: Int? = 0
    reader.beginObject()
    var pageSize: Int? = 0
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws instead of leaving the placeholder, because the constructor takes
          // primitive int parameters.
          page = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("page", "page", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          pageSize = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC means bits 0 and 1 were both cleared. For example, JSON {"page":2} leaves mask0
    // at 0xFFFFFFFE, so pageSize takes its default.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BetSettleRequest(
        page!!,
        pageSize!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<BetSettleRequest> = this.constructorRef ?:
        BetSettleRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
      page,
      pageSize,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: BetSettleRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("pageSize")
    intAdapter.toJson(writer, value_.pageSize)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BetSettleRequest").append(')') }
}
