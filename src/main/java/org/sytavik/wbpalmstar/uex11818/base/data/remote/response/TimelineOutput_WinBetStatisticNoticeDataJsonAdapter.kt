/*
 * Converts a JSON object to and from TimelineOutput.WinBetStatisticNoticeData, whose five nullable
 * properties are constructor parameters. Reading clears one bit of mask0 for each key it meets.
 * When all five keys were seen, the primary constructor is called directly. Otherwise a reflected
 * constructor that takes the mask is used, so Kotlin default values fill the missing parameters.
 * That constructor is looked up once and cached in constructorRef.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Auto-generated JsonAdapter for [TimelineOutput.WinBetStatisticNoticeData].
 */
public class TimelineOutput_WinBetStatisticNoticeDataJsonAdapter(moshi: Moshi) :
  JsonAdapter<TimelineOutput.WinBetStatisticNoticeData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("gameId", "gameName", "turnNum",
      "winMoney", "gameCateCode")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "gameId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "gameName")

  @Volatile
  private var constructorRef: Constructor<TimelineOutput.WinBetStatisticNoticeData>? = null

  public override fun fromJson(reader: JsonReader): TimelineOutput.WinBetStatisticNoticeData {
    var gameId: Long? = null
    var gameName: String? = null
    var turnNum: String? = null
    var winMoney: String? = null
    var gameCateCode: String? = null
    // Each bit still set marks a property that was absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gameId = nullableLongAdapter.fromJson(reader)
          // Bit n stands for option index n: gameId clears bit 0, gameName bit 1, and so on up to
          // gameCateCode at bit 4. A key present with a JSON null still clears its bit, so null is
          // passed instead of the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          gameName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          winMoney = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          gameCateCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The two values are equal only when bits 0 to 4 are all cleared. For example, with just
    // gameId and turnNum present, mask0 is -1 with bits 0 and 2 cleared, which is 0xfffffffa, so
    // the else branch runs.
    if (mask0 == 0xffffffe0.toInt()) {
      return TimelineOutput.WinBetStatisticNoticeData(
          gameId = gameId,
          gameName = gameName,
          turnNum = turnNum,
          winMoney = winMoney,
          gameCateCode = gameCateCode,
      )
    } else {
      // Some properties were absent: use the synthetic constructor so their defaults apply.
      val localConstructor: Constructor<TimelineOutput.WinBetStatisticNoticeData> =
          this.constructorRef ?: TimelineOutput.WinBetStatisticNoticeData::class.java.getDeclaredConstructor(
              Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Kotlin's default-argument constructor reads the mask to pick which parameters take their
      // defaults, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(gameId, gameName, turnNum, winMoney, gameCateCode, mask0,
          null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TimelineOutput.WinBetStatisticNoticeData?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameId")
    nullableLongAdapter.toJson(writer, value_.gameId)
    writer.name("gameName")
    nullableStringAdapter.toJson(writer, value_.gameName)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("winMoney")
    nullableStringAdapter.toJson(writer, value_.winMoney)
    writer.name("gameCateCode")
    nullableStringAdapter.toJson(writer, value_.gameCateCode)
    writer.endObject()
  }

  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("TimelineOutput.WinBetStatisticNoticeData")
      .append(')') }
}
