/*
 * Converts LastLotteryOutput to and from a JSON object with the keys t, code, success, msg and
 * total, using Moshi. fromJson reads the keys in any order into locals. It then builds the object
 * from t through a constructor chosen by a bitmask, and assigns the other four properties only
 * where their keys appeared. toJson writes the same five keys in a fixed order and hands each
 * value to a child adapter taken from the Moshi instance at construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 开奖结果
 */
class LastLotteryOutputJsonAdapter(moshi: Moshi) : JsonAdapter<LastLotteryOutput>() {
  /**
   * The index order here is what selectName returns and what the when branches in fromJson match,
   * so reordering these names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableLastLotteryOutputDataAdapter: JsonAdapter<LastLotteryOutputData?> =
      moshi.adapter(LastLotteryOutputData::class.java, emptySet(), "t")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * Holds the reflective default-arguments constructor after its first lookup; it is volatile so
   * other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<LastLotteryOutput>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LastLotteryOutput").append(')')
  }

  override fun fromJson(reader: JsonReader): LastLotteryOutput {
    var t0: LastLotteryOutputData? = null
    var code1: Int? = null
    var isSuccess1: Boolean? = null
    var message1: String? = null
    var total1: Int? = null
    // All 32 bits start set, and a cleared bit marks a constructor parameter that was supplied:
    // bit 0 cleared means t was present, even if its value was JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          t0 = nullableLastLotteryOutputDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A JSON null for code, success, msg or total throws instead of keeping the default.
        1 -> code1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        2 -> isSuccess1 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
            "success", reader)
        3 -> message1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "msg", reader)
        4 -> total1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 and 0xfffffffe gives 0xfffffffe, so this branch runs only when t appeared. Otherwise bit
    // 0 is still set and the default-arguments constructor uses t's declared default.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      LastLotteryOutput(
          t0
      )
    } else {
      val localConstructor = constructorRef ?:
          LastLotteryOutput::class.java.getDeclaredConstructor(
          LastLotteryOutputData::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          t0,
          mask0,
          null
      )
    }
    // An absent key leaves whatever value the constructed object already holds.
    result.code = code1 ?: result.code
    result.isSuccess = isSuccess1 ?: result.isSuccess
    result.message = message1 ?: result.message
    result.total = total1 ?: result.total
    return result
  }

  override fun toJson(writer: JsonWriter, value_: LastLotteryOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableLastLotteryOutputDataAdapter.toJson(writer, value_.t)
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
