/*
 * Reads and writes BetsInfo as a JSON object with nine keys. While reading, fromJson keeps each
 * value in a local and clears one bit of a mask per key found. If every key was seen, it calls the
 * primary constructor directly. Otherwise it looks up Kotlin's synthetic defaults constructor by
 * reflection, caches it in a volatile field, and passes it the mask so that absent properties take
 * their declared defaults. toJson writes all nine keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BetsInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BetsInfo>() {
  /**
   * The index of each name is also its bit in mask0: the key at index i clears bit 1 shl i. The
   * list order must therefore match both the when branches and the mask values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("play",
      "playCate", "betInfo", "betNum", "multiple", "money", "remark", "orderNo", "chaseId")

  /**
   * This non-null adapter is shared by play, playCate and betInfo, so a JSON null for any of them
   * throws rather than being stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "play")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "betNum")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "money")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "remark")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "chaseId")

  /**
   * Caches the reflective constructor lookup. Two threads that both see null each resolve the same
   * constructor, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<BetsInfo>? = null

  override fun fromJson(reader: JsonReader): BetsInfo {
    var play: String? = null
    var playCate: String? = null
    var betInfo: String? = null
    // These zero placeholders only reach the defaults constructor while their bit is still set,
    // and in that case it substitutes the declared default instead.
    var betNum: Int? = 0
    var multiple: Int? = 0
    var money: Double? = 0.0
    var remark: String? = null
    var orderNo: String? = null
    var chaseId: Long? = null
    // A cleared bit marks a property that was read; set bits use the constructor's defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          play = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("play", "play",
              reader)
          // Bit 0 marks play as read. The other branches clear 0x2 through 0x100 in the same way.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          playCate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playCate",
              "playCate", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          betInfo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("betInfo",
              "betInfo", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          betNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("betNum", "betNum",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          multiple = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("multiple",
              "multiple", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          money = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("money", "money",
              reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // An explicit JSON null is still recorded as present, so it clears the bit and overrides
          // any declared default for remark.
          remark = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          orderNo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          chaseId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all nine low bits (0x1FF) of -1 leaves -512. Any other value means at least one key
    // was absent.
    if (mask0 == -512) {
      // Every property was present.
      return BetsInfo(
          play = play as String,
          playCate = playCate as String,
          betInfo = betInfo as String,
          betNum = betNum as Int,
          multiple = multiple as Int,
          money = money as Double,
          remark = remark,
          orderNo = orderNo,
          chaseId = chaseId
      )
    }
    // Some properties were missing: use the synthetic defaults constructor.
    val localConstructor: Constructor<BetsInfo> = this.constructorRef
        ?: BetsInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType, String::class.java, String::class.java,
            Long::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments are the nine values, then the mask, then null for the marker parameter.
    // Example: if only play is missing, mask0 is -511, and bit 0 stays set, so play receives its
    // declared default.
    return localConstructor.newInstance(
        play,
        playCate,
        betInfo,
        betNum,
        multiple,
        money,
        remark,
        orderNo,
        chaseId,
        mask0,
        null
    )
  }

  /**
   * Null input is rejected here; the nullSafe() wrapper handles null before this method is called.
   */
  override fun toJson(writer: JsonWriter, value_: BetsInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("play")
    stringAdapter.toJson(writer, value_.play)
    writer.name("playCate")
    stringAdapter.toJson(writer, value_.playCate)
    writer.name("betInfo")
    stringAdapter.toJson(writer, value_.betInfo)
    writer.name("betNum")
    intAdapter.toJson(writer, value_.betNum)
    writer.name("multiple")
    intAdapter.toJson(writer, value_.multiple)
    writer.name("money")
    doubleAdapter.toJson(writer, value_.money)
    writer.name("remark")
    nullableStringAdapter.toJson(writer, value_.remark)
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
    writer.name("chaseId")
    nullableLongAdapter.toJson(writer, value_.chaseId)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("BetsInfo").append(')')
  }
}
