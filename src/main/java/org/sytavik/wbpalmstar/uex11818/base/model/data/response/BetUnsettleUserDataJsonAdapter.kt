/*
 * Converts between a JSON object and BetUnsettleUserData by mapping eight string keys onto the
 * constructor fields of the same names. Reading walks the object one key at a time, matches each
 * name against the options table and sends every value through one shared nullable string adapter.
 * Writing emits all eight keys in a fixed order through that same adapter. A missing key and a
 * JSON null both leave the field null, so no key is required.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BetUnsettleUserDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetUnsettleUserData>() {
  /**
   * The position of each name here must match its branch in fromJson, because selectName returns
   * that position; for example "addTime" yields 4 and is stored in addTime.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userName",
      "orderNo", "totalMoney", "rewardRebate", "addTime", "playCate", "play", "betInfo")

  /**
   * Every field shares this one adapter, and because it is nullable a JSON null becomes a null
   * field and does not throw.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userName")

  /**
   * The capacity is the exact length of the result: 21 characters of prefix, 19 for the class name
   * and 1 for the closing parenthesis make 41.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BetUnsettleUserData").append(')') }

  /**
   * If a key appears twice, the later value overwrites the earlier one, because each branch simply
   * reassigns its local variable.
   */
  override fun fromJson(reader: JsonReader): BetUnsettleUserData {
    var userName: String? = null
    var orderNo: String? = null
    var totalMoney: String? = null
    var rewardRebate: String? = null
    var addTime: String? = null
    var playCate: String? = null
    var play: String? = null
    var betInfo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userName = nullableStringAdapter.fromJson(reader)
        1 -> orderNo = nullableStringAdapter.fromJson(reader)
        2 -> totalMoney = nullableStringAdapter.fromJson(reader)
        3 -> rewardRebate = nullableStringAdapter.fromJson(reader)
        4 -> addTime = nullableStringAdapter.fromJson(reader)
        5 -> playCate = nullableStringAdapter.fromJson(reader)
        6 -> play = nullableStringAdapter.fromJson(reader)
        7 -> betInfo = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName consumes the unmatched key and skipValue consumes its
          // whole value, even a nested object or array, so the loop stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. This must come after the loop has drained every key, or the
    // reader throws.
    reader.endObject()
    // Any key that was never seen is still null here, and the adapter passes that through
    // unchecked.
    return BetUnsettleUserData(
        userName = userName,
        orderNo = orderNo,
        totalMoney = totalMoney,
        rewardRebate = rewardRebate,
        addTime = addTime,
        playCate = playCate,
        play = play,
        betInfo = betInfo
    )
  }

  /**
   * Callers that may pass null need the nullSafe wrapper, because a bare null throws here and no
   * output is written.
   */
  override fun toJson(writer: JsonWriter, value_: BetUnsettleUserData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this order, whatever order they had when read.
    writer.beginObject()
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
    writer.name("totalMoney")
    nullableStringAdapter.toJson(writer, value_.totalMoney)
    writer.name("rewardRebate")
    nullableStringAdapter.toJson(writer, value_.rewardRebate)
    writer.name("addTime")
    nullableStringAdapter.toJson(writer, value_.addTime)
    writer.name("playCate")
    nullableStringAdapter.toJson(writer, value_.playCate)
    writer.name("play")
    nullableStringAdapter.toJson(writer, value_.play)
    writer.name("betInfo")
    nullableStringAdapter.toJson(writer, value_.betInfo)
    writer.endObject()
  }
}
