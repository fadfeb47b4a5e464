/*
 * Converts DranoDorUserProfitV2 to and from a JSON object with the keys t, code, success, msg and
 * total. Each value is handed to an adapter that Moshi supplies when this adapter is built.
 * fromJson reads the keys in any order into local nullable variables and uses a bit mask to record
 * whether the defaulted parameter t was seen. It then builds the object either directly or through
 * a defaults constructor that is found by reflection and cached in constructorRef. toJson writes
 * all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Moshi adapter for DranoDorUserProfitV2. "t" is a constructor parameter with a default. code,
 * success, msg and total are mutable properties set after construction.
 */
public class DranoDorUserProfitV2JsonAdapter(
  moshi: Moshi
) : JsonAdapter<DranoDorUserProfitV2>() {
  /**
   * The index of each name is the case number that selectName returns in fromJson, so reordering
   * these names would change which adapter reads which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  /**
   * Because the nested type is nullable, a JSON null for t is stored as null instead of being
   * rejected.
   */
  private val nullableDranoDorUserProfitInfoV2Adapter:
      JsonAdapter<DranoDorUserProfitV2.DranoDorUserProfitInfoV2?> =
      moshi.adapter(DranoDorUserProfitV2.DranoDorUserProfitInfoV2::class.java, emptySet(), "t")

  /**
   * Both code and total are read and written through this one adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<DranoDorUserProfitV2>? = null

  /**
   * 44 is the exact length of "GeneratedJsonAdapter(DranoDorUserProfitV2)": 21 + 22 + 1.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ReliefFundUserProfitV2").append(')') }

  override fun fromJson(reader: JsonReader): DranoDorUserProfitV2 {
    var t: DranoDorUserProfitV2.DranoDorUserProfitInfoV2? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    // All bits start set. Only t has a default, so only bit 0 is ever cleared, and only when t is
    // read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name that is not in options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          t = nullableDranoDorUserProfitInfoV2Adapter.fromJson(reader)
          // After t is read, -1 and ~1 gives 0xfffffffe, which is the value tested below.
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          // A null from the adapter is turned into an error that names both the property and the
          // JSON key.
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        2 -> {
          isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
              "success", reader)
        }
        3 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
              reader)
        }
        4 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffffe only when t appeared, which lets the regular constructor take t
    // directly; otherwise the defaults constructor supplies t's default.
    return if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DranoDorUserProfitV2(
        t = t
      ).apply {
        // When a key was absent, the Elvis operator keeps the value the property already had after
        // construction.
        this.code = code ?: this.code
        this.isSuccess = isSuccess ?: this.isSuccess
        this.message = message ?: this.message
        this.total = total ?: this.total
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor (thanks to the code above, it will be cached!)
      val localConstructor: Constructor<DranoDorUserProfitV2> = this.constructorRef ?:
          DranoDorUserProfitV2::class.java.getDeclaredConstructor(DranoDorUserProfitV2.DranoDorUserProfitInfoV2::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
              it }
      // Bit 0 of the mask is still set here, so the constructor uses t's default and ignores the
      // null t that is passed. The last argument fills the marker parameter.
      localConstructor.newInstance(
          t,
          mask,
          null
      ).apply {
        this.code = code ?: this.code
        this.isSuccess = isSuccess ?: this.isSuccess
        this.message = message ?: this.message
        this.total = total ?: this.total
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: DranoDorUserProfitV2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as in options; t goes through the nullable adapter, so a
    // null t is handed to it rather than rejected.
    writer.beginObject()
    writer.name("t")
    nullableDranoDorUserProfitInfoV2Adapter.toJson(writer, value_.t)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.isSuccess)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.message)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
