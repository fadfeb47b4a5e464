/*
 * Reads and writes the JSON object for a ChatRobotBetOutput.Play, the element type of the betList
 * array in BallNumsList. Three delegates cover all fourteen fields: a primitive Int adapter, a
 * primitive Double adapter and a nullable String adapter. fromJson collects values into locals and
 * then applies them to a new Play instance. Only the five string fields can be set to null from
 * JSON; a numeric field given null ends parsing with an exception.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChatRobotBetOutput_PlayJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRobotBetOutput.Play>() {
  /**
   * The position of each name is the index selectName returns and must stay aligned with the when
   * branches: 0 is id, 3 is money and 13 is minMoney.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "turnNum", "playId", "money",
      "betInfo", "playIds", "odds", "rebate", "playCateId", "playName", "orderNo", "gameId",
      "maxMoney", "minMoney")

  /**
   * Shared by id, playId, playCateId and gameId; the primitive Int type means a JSON null is not
   * accepted.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "turnNum")

  /**
   * Shared by money, odds, rebate, maxMoney and minMoney; the primitive Double type means none of
   * them can be read as null.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "money")

  /**
   * The capacity 45 is the exact length: 21 characters for "GeneratedJsonAdapter(", 23 for
   * "ChatRobotBetOutput.Play" and 1 for ')'.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ChatRobotBetOutput.Play").append(')') }

  public override fun fromJson(reader: JsonReader): ChatRobotBetOutput.Play {
    reader.beginObject()
    var id: Int? = null
    var turnNum: String? = null
    var playId: Int? = null
    var money: Double? = null
    var betInfo: String? = null
    var playIds: String? = null
    var odds: Double? = null
    var rebate: Double? = null
    var playCateId: Int? = null
    var playName: String? = null
    var orderNo: String? = null
    var gameId: Int? = null
    var maxMoney: Double? = null
    var minMoney: Double? = null
    // Only the string fields carry flags, because they alone may be assigned null; numeric locals
    // stay null only when their key is missing.
    var _set_turnNum: Boolean = false
    var _set_betInfo: Boolean = false
    var _set_playIds: Boolean = false
    var _set_playName: Boolean = false
    var _set_orderNo: Boolean = false
    while (reader.hasNext()) {
      // A duplicated key is read again and overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> {
          // A null id throws with the field name and reader path, so parsing stops and no partial
          // Play is returned.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          _set_turnNum = true
        }
        2 -> {
          playId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playId", "playId",
              reader)
        }
        3 -> {
          money = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("money", "money",
              reader)
        }
        4 -> {
          betInfo = nullableStringAdapter.fromJson(reader)
          _set_betInfo = true
        }
        5 -> {
          playIds = nullableStringAdapter.fromJson(reader)
          _set_playIds = true
        }
        6 -> {
          odds = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odds", "odds",
              reader)
        }
        7 -> {
          rebate = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rebate", "rebate",
              reader)
        }
        8 -> {
          playCateId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playCateId",
              "playCateId", reader)
        }
        9 -> {
          playName = nullableStringAdapter.fromJson(reader)
          _set_playName = true
        }
        10 -> {
          orderNo = nullableStringAdapter.fromJson(reader)
          _set_orderNo = true
        }
        11 -> {
          gameId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameId", "gameId",
              reader)
        }
        12 -> {
          maxMoney = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxMoney",
              "maxMoney", reader)
        }
        13 -> {
          minMoney = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minMoney",
              "minMoney", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested value, so unknown keys holding objects or arrays are
          // passed over.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":5,"turnNum":null} gives id 5 and turnNum null, while money and the other
    // numbers that were absent keep the values Play() started with.
    val result = ChatRobotBetOutput.Play().apply {
      // Elvis falls back to the existing value only when the key was missing, since a present null
      // already threw above.
      this.id = id ?: this.id
      if (_set_turnNum) {
        this.turnNum = turnNum
      }
      this.playId = playId ?: this.playId
      this.money = money ?: this.money
      if (_set_betInfo) {
        this.betInfo = betInfo
      }
      if (_set_playIds) {
        this.playIds = playIds
      }
      this.odds = odds ?: this.odds
      this.rebate = rebate ?: this.rebate
      this.playCateId = playCateId ?: this.playCateId
      if (_set_playName) {
        this.playName = playName
      }
      if (_set_orderNo) {
        this.orderNo = orderNo
      }
      this.gameId = gameId ?: this.gameId
      this.maxMoney = maxMoney ?: this.maxMoney
      this.minMoney = minMoney ?: this.minMoney
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ChatRobotBetOutput.Play?): Unit {
    // Callers that may pass null must use the nullSafe() wrapper of this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in the same order as the options table, and each numeric value goes
    // through the primitive adapters.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("playId")
    intAdapter.toJson(writer, value_.playId)
    writer.name("money")
    doubleAdapter.toJson(writer, value_.money)
    writer.name("betInfo")
    nullableStringAdapter.toJson(writer, value_.betInfo)
    writer.name("playIds")
    nullableStringAdapter.toJson(writer, value_.playIds)
    writer.name("odds")
    doubleAdapter.toJson(writer, value_.odds)
    writer.name("rebate")
    doubleAdapter.toJson(writer, value_.rebate)
    writer.name("playCateId")
    intAdapter.toJson(writer, value_.playCateId)
    writer.name("playName")
    nullableStringAdapter.toJson(writer, value_.playName)
    writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
    writer.name("gameId")
    intAdapter.toJson(writer, value_.gameId)
    writer.name("maxMoney")
    doubleAdapter.toJson(writer, value_.maxMoney)
    writer.name("minMoney")
    doubleAdapter.toJson(writer, value_.minMoney)
    writer.endObject()
  }
}
