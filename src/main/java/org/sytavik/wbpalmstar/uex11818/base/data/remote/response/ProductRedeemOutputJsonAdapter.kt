/*
 * Converts between JSON objects and ProductRedeemOutput, reading the keys "rows", "success", "msg"
 * and "code" in any order and writing them back in that fixed order. Only rows goes through a
 * constructor; the other three are assigned as properties after construction, and only when their
 * key was present.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductRedeemOutputJsonAdapter(moshi: Moshi) : JsonAdapter<ProductRedeemOutput>() {
  /**
   * The position of each name here is the index selectName returns, so the order must match the 0
   * to 3 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "success", "msg", "code")

  private val nullableListOfProductRedeemAdapter: JsonAdapter<List<ProductRedeem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductRedeem::class.java),
      emptySet(), "rows")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ProductRedeemOutput>? = null

  override fun fromJson(reader: JsonReader): ProductRedeemOutput {
    var rows: List<ProductRedeem>? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // Starts with every bit set; bit 0 cleared means rows was read, while a set bit tells the
    // constructor to use its own default for rows.
    var mask0 = -1
    // These flags separate a missing key from one given as JSON null, since the value variables
    // are null in both cases.
    var success_set = false
    var msg_set = false
    var code_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rows = nullableListOfProductRedeemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped with their values, so extra fields do not fail parsing.
          reader.skipValue()
        }
        1 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
          code_set = true
        }
      }
    }
    reader.endObject()
    // If "rows" was read, mask0 is 0xfffffffe and the plain constructor gets a mutable copy of the
    // list; if absent, mask0 stays -1 and the defaulting constructor is used.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      ProductRedeemOutput(
          rows = rows?.toMutableList()
      )
    } else {
      val localConstructor: Constructor<ProductRedeemOutput> =
          constructorRef ?:
          ProductRedeemOutput::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
          }
      // The trailing null fills the marker parameter; mask0 selects which arguments are replaced
      // by defaults.
      localConstructor.newInstance(
          rows,
          mask0,
          null
      )
    }
    // An explicit null overwrites the property, while an absent key keeps whatever value the
    // constructor gave it.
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

  override fun toJson(writer: JsonWriter, value_: ProductRedeemOutput?) {
    if (value_ == null) {
      // A null value throws, so nullable writes need nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    nullableListOfProductRedeemAdapter.toJson(writer, value_.rows)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductRedeemOutput").append(')')
    }
}
