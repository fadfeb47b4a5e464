/*
 * Reads and writes LastLotterysOutput as a JSON object with the keys t, rows, code, success, msg
 * and total through Moshi. t and rows are constructor parameters, tracked in a two-bit mask during
 * fromJson. The other four are assigned as properties after construction, and only when their keys
 * are present. toJson emits all six keys in a fixed order and hands each value to a child adapter
 * resolved once, when this adapter is created.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LastLotterysOutputJsonAdapter(moshi: Moshi) : JsonAdapter<LastLotterysOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("t", "rows", "code",
      "success", "msg", "total")

  private val nullableLastLotteryOutputDataAdapter: JsonAdapter<LastLotteryOutputData?> =
      moshi.adapter(LastLotteryOutputData::class.java, emptySet(), "t")

  /**
   * Built from a parameterized MutableList<TodayOpenGameData> type, so each element goes through
   * the adapter Moshi resolves for that element class.
   */
  private val mutableListOfTodayOpenGameDataAdapter: JsonAdapter<MutableList<TodayOpenGameData>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, TodayOpenGameData::class.java),
      emptySet(), "rows")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  @Volatile
  private var constructorRef: Constructor<LastLotterysOutput>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LastLotterysOutput").append(')')
  }

  override fun fromJson(reader: JsonReader): LastLotterysOutput {
    var t0: LastLotteryOutputData? = null
    var rows1: MutableList<TodayOpenGameData>? = null
    var code1: Int? = null
    var isSuccess1: Boolean? = null
    var message1: String? = null
    var total1: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          t0 = nullableLastLotteryOutputDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // Unlike t, a JSON null for rows is rejected, because the rows parameter is non-null.
          rows1 = mutableListOfTodayOpenGameDataAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rows", "rows", reader)
          // Clears bit 1; when t was also read, the mask becomes 0xfffffffc.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> code1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        3 -> isSuccess1 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
            "success", reader)
        4 -> message1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "msg", reader)
        5 -> total1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When both parameters are supplied, the primary constructor is called directly. Example: with
    // only rows present, bit 0 stays set and the mask is 0xfffffffe, so the default-arguments
    // constructor substitutes t's default. The cast holds because this branch needs bit 1 cleared,
    // which happens only after rows1 is assigned.
    val result = if (mask0 == 0xfffffffc.toInt()) {
      LastLotterysOutput(
          t0,
          rows1 as MutableList<TodayOpenGameData>
      )
    } else {
      // The parameter list mirrors the default-arguments constructor: the declared types, then the
      // int mask, then the marker, which is passed as null.
      val localConstructor = constructorRef ?:
          LastLotterysOutput::class.java.getDeclaredConstructor(LastLotteryOutputData::class.java,
          MutableList::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          t0,
          rows1,
          mask0,
          null
      )
    }
    // A missing key keeps the value the new object already has.
    result.code = code1 ?: result.code
    result.isSuccess = isSuccess1 ?: result.isSuccess
    result.message = message1 ?: result.message
    result.total = total1 ?: result.total
    return result
  }

  /**
   * Throws on a null value; callers that need null support wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: LastLotterysOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableLastLotteryOutputDataAdapter.toJson(writer, value_.t)
    writer.name("rows")
    mutableListOfTodayOpenGameDataAdapter.toJson(writer, value_.rows)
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
