/*
 * Converts PromotionV2Output to and from JSON. It combines the one constructor parameter t with
 * four properties inherited from BaseResponseData, read under the keys code, success, msg and
 * total. fromJson first constructs the object, choosing the plain or default-argument constructor
 * from a one-bit mask. It then assigns the inherited properties only where the JSON supplied them.
 * toJson writes all five keys in option order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PromotionV2OutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PromotionV2Output>() {
  @Volatile
  private var constructorRef: Constructor<PromotionV2Output>? = null

  /**
   * The selectName indexes 0 to 4 follow this order; the JSON keys success and msg map to the
   * properties isSuccess and message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableDataAdapter: JsonAdapter<PromotionV2Output.Data?>

  /**
   * Shared by the code and total keys.
   */
  private val intAdapter: JsonAdapter<Int>

  private val booleanAdapter: JsonAdapter<Boolean>

  private val stringAdapter: JsonAdapter<String>

  init {
    nullableDataAdapter = moshi.adapter(PromotionV2Output.Data::class.java, emptySet(), "t")
    intAdapter = moshi.adapter(Int::class.java, emptySet(), "code")
    booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "isSuccess")
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "message")
  }

  public override fun fromJson(reader: JsonReader): PromotionV2Output {
    var data: PromotionV2Output.Data? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    // A cleared bit marks a constructor parameter that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableDataAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        // Unlike t, these four fields reject an explicit JSON null with an exception naming both
        // the property and the JSON key. They leave the mask alone because they are not
        // constructor parameters.
        1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
            "success", reader)
        3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
            reader)
        4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: PromotionV2Output
    // -2 is -1 with only bit 0 cleared, meaning t was present; otherwise bit 0 stays set and the
    // constructor gives t its default.
    if (mask0 == -2) {
      result = PromotionV2Output(
          t = data
      )
    } else {
      // A missing "t" takes its default through the synthetic constructor.
      val localConstructor: Constructor<PromotionV2Output> = this.constructorRef
          ?: PromotionV2Output::class.java.getDeclaredConstructor(PromotionV2Output.Data::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      result = localConstructor.newInstance(data, mask0, null)
    }
    // The inherited properties are assigned after construction, and an absent key leaves the value
    // the constructor set. Example: JSON holding only code 200 sets code and leaves isSuccess,
    // message and total unchanged.
    return result.apply {
          this.code = code ?: this.code
          this.isSuccess = isSuccess ?: this.isSuccess
          this.message = message ?: this.message
          this.total = total ?: this.total
        }
  }

  public override fun toJson(writer: JsonWriter, value: PromotionV2Output?) {
    // A null value is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableDataAdapter.toJson(writer, value.t)
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("success")
    booleanAdapter.toJson(writer, value.isSuccess)
    writer.name("msg")
    stringAdapter.toJson(writer, value.message)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.endObject()
  }

  /**
   * The capacity 39 matches the length of the resulting string.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PromotionV2Output").append(')') }
}
