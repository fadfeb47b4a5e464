/*
 * Moshi adapter that reads and writes one BetBatchInput.LotteryBets as a flat JSON object with
 * fourteen fields, the nested play object going through the adapter Moshi supplies for
 * PlayDataOutput.Play. Reading gathers values into locals while the object is open, then copies
 * them onto a new instance, so a key left out of the JSON keeps whatever the constructor set.
 * Writing visits all fourteen fields in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PlayDataOutput

class BetBatchInput_LotteryBetsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetBatchInput.LotteryBets>() {
  /**
   * The order here fixes the indexes that selectName returns, so 0 is betSrc and 13 is
   * selectedPlayType; inserting a name shifts every case in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("betSrc", "gameId", "turnNum",
      "totalNums", "totalMoney", "play", "playId", "money", "odds", "rebate", "betInfo", "playIds",
      "title", "selectedPlayType")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "betSrc")

  private val nullablePlayAdapter: JsonAdapter<PlayDataOutput.Play?> =
      moshi.adapter(PlayDataOutput.Play::class.java, emptySet(), "play")

  /**
   * These are primitive int and double adapters, so playId, odds and rebate cannot be read from a
   * JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "playId")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "odds")

  /**
   * 47 is 21 prefix characters plus 25 for "BetBatchInput.LotteryBets" plus one parenthesis.
   */
  override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(").append("BetBatchInput.LotteryBets").append(')') }

  override fun fromJson(reader: JsonReader): BetBatchInput.LotteryBets {
    var betSrc: String? = null
    var gameId: String? = null
    var turnNum: String? = null
    var totalNums: String? = null
    var totalMoney: String? = null
    var play: PlayDataOutput.Play? = null
    var playId: Int? = null
    var money: String? = null
    var odds: Double? = null
    var rebate: Double? = null
    var betInfo: String? = null
    var playIds: String? = null
    var title: String? = null
    var selectedPlayType: String? = null
    // The Set flags tell a key sent as null apart from an absent one: {"title":null} clears title,
    // while a body with no title key leaves the default untouched.
    var betSrcSet = false
    var gameIdSet = false
    var turnNumSet = false
    var totalNumsSet = false
    var totalMoneySet = false
    var playSet = false
    var moneySet = false
    var betInfoSet = false
    var playIdsSet = false
    var titleSet = false
    var selectedPlayTypeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a known name or -1. A repeated key is read again, and the
      // later value wins.
      when (reader.selectName(options)) {
        0 -> {
          betSrc = nullableStringAdapter.fromJson(reader)
          betSrcSet = true
        }
        1 -> {
          gameId = nullableStringAdapter.fromJson(reader)
          gameIdSet = true
        }
        2 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          turnNumSet = true
        }
        3 -> {
          totalNums = nullableStringAdapter.fromJson(reader)
          totalNumsSet = true
        }
        4 -> {
          totalMoney = nullableStringAdapter.fromJson(reader)
          totalMoneySet = true
        }
        5 -> {
          play = nullablePlayAdapter.fromJson(reader)
          playSet = true
        }
        6 -> {
          // A JSON null makes either the primitive adapter or this check throw JsonDataException,
          // so playId needs no Set flag.
          playId = intAdapter.fromJson(reader)
          if (playId == null) {
              throw Util.unexpectedNull("playId", "playId", reader) }
        }
        7 -> {
          money = nullableStringAdapter.fromJson(reader)
          moneySet = true
        }
        8 -> {
          // odds and rebate follow the same rule as playId: if the key is present the value is
          // non-null, and if it is absent the local stays null.
          odds = doubleAdapter.fromJson(reader)
          if (odds == null) {
              throw Util.unexpectedNull("odds", "odds", reader) }
        }
        9 -> {
          rebate = doubleAdapter.fromJson(reader)
          if (rebate == null) {
              throw Util.unexpectedNull("rebate", "rebate", reader) }
        }
        10 -> {
          betInfo = nullableStringAdapter.fromJson(reader)
          betInfoSet = true
        }
        11 -> {
          playIds = nullableStringAdapter.fromJson(reader)
          playIdsSet = true
        }
        12 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        13 -> {
          selectedPlayType = nullableStringAdapter.fromJson(reader)
          selectedPlayTypeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject must run before the result is built, so that the reader sits past this object for
    // whatever parses next.
    reader.endObject()
    return BetBatchInput.LotteryBets().apply {
      if (betSrcSet) {
        this.betSrc = betSrc
      }
      if (gameIdSet) {
        this.gameId = gameId
      }
      if (turnNumSet) {
        this.turnNum = turnNum
      }
      if (totalNumsSet) {
        this.totalNums = totalNums
      }
      if (totalMoneySet) {
        this.totalMoney = totalMoney
      }
      if (playSet) {
        this.play = play
      }
      // A missing playId leaves the local null, so the Elvis keeps the instance's default; odds
      // and rebate below work the same way.
      this.playId = playId ?: this.playId
      if (moneySet) {
        this.money = money
      }
      this.odds = odds ?: this.odds
      this.rebate = rebate ?: this.rebate
      if (betInfoSet) {
        this.betInfo = betInfo
      }
      if (playIdsSet) {
        this.playIds = playIds
      }
      if (titleSet) {
        this.title = title
      }
      if (selectedPlayTypeSet) {
        this.selectedPlayType = selectedPlayType
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: BetBatchInput.LotteryBets?) {
    // Callers that may pass null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("betSrc")
    nullableStringAdapter.toJson(writer, value_.betSrc)
    writer.name("gameId")
    nullableStringAdapter.toJson(writer, value_.gameId)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("totalNums")
    nullableStringAdapter.toJson(writer, value_.totalNums)
    writer.name("totalMoney")
    nullableStringAdapter.toJson(writer, value_.totalMoney)
    writer.name("play")
    // Whether a null string or a null play shows up in the output depends on the writer's
    // serializeNulls setting.
    nullablePlayAdapter.toJson(writer, value_.play)
    writer.name("playId")
    intAdapter.toJson(writer, value_.playId)
    writer.name("money")
    nullableStringAdapter.toJson(writer, value_.money)
    writer.name("odds")
    doubleAdapter.toJson(writer, value_.odds)
    writer.name("rebate")
    doubleAdapter.toJson(writer, value_.rebate)
    writer.name("betInfo")
    nullableStringAdapter.toJson(writer, value_.betInfo)
    writer.name("playIds")
    nullableStringAdapter.toJson(writer, value_.playIds)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("selectedPlayType")
    nullableStringAdapter.toJson(writer, value_.selectedPlayType)
    writer.endObject()
  }
}
