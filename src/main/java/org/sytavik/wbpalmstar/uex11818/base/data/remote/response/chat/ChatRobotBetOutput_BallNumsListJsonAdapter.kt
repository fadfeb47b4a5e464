/*
 * Converts the JSON object for a ChatRobotBetOutput.BallNumsList to and from Moshi streams.
 * fromJson reads each known key into a local, then copies those values onto a freshly built
 * BallNumsList. The Moshi instance passed to the constructor supplies one delegate adapter per
 * value type, and fields of the same type share it. The betList delegate hands each array element
 * to the adapter Moshi has for ChatRobotBetOutput.Play. toJson walks the fourteen fields in the
 * same fixed order as the options table.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ChatRobotBetOutput_BallNumsListJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChatRobotBetOutput.BallNumsList>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * when branches in fromJson: 0 is gameId, 6 is playCateId, 9 is betList and 13 is isClose.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gameId", "platCode", "totalNums",
      "nickName", "betId", "totalMoney", "playCateId", "turnNum", "winRate", "betList",
      "maxBetMoney", "betMoney", "predictorId", "isClose")

  /**
   * Int::class.javaObjectType asks for the boxed Integer type, so a JSON null comes back as null;
   * gameId, totalNums and predictorId all share this adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gameId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "platCode")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "betId")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "totalMoney")

  /**
   * Int::class.java is the primitive type and backs the non-null playCateId, so a JSON null for
   * that key ends parsing with an exception.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "playCateId")

  /**
   * Parses betList as a JSON array of Play objects; a JSON null for betList is rejected in
   * fromJson rather than stored.
   */
  private val mutableListOfPlayAdapter: JsonAdapter<MutableList<ChatRobotBetOutput.Play>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      ChatRobotBetOutput.Play::class.java), emptySet(), "betList")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isClose")

  /**
   * The capacity 53 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 31 for
   * the class name and 1 for ')'.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ChatRobotBetOutput.BallNumsList").append(')') }

  /**
   * Expects the reader to be at the start of an object and leaves it just past the matching end.
   */
  public override fun fromJson(reader: JsonReader): ChatRobotBetOutput.BallNumsList {
    reader.beginObject()
    var gameId: Int? = null
    var platCode: String? = null
    var totalNums: Int? = null
    var nickName: String? = null
    var betId: Long? = null
    var totalMoney: Double? = null
    var playCateId: Int? = null
    var turnNum: String? = null
    var winRate: String? = null
    var betList: MutableList<ChatRobotBetOutput.Play>? = null
    var maxBetMoney: Double? = null
    var betMoney: Double? = null
    var predictorId: Int? = null
    var isClose: Boolean? = null
    // Each flag records that a nullable key appeared at all, so an explicit JSON null can be told
    // apart from a missing key. playCateId and betList need no flag because null is never stored
    // for them.
    var _set_gameId: Boolean = false
    var _set_platCode: Boolean = false
    var _set_totalNums: Boolean = false
    var _set_nickName: Boolean = false
    var _set_betId: Boolean = false
    var _set_totalMoney: Boolean = false
    var _set_turnNum: Boolean = false
    var _set_winRate: Boolean = false
    var _set_maxBetMoney: Boolean = false
    var _set_betMoney: Boolean = false
    var _set_predictorId: Boolean = false
    var _set_isClose: Boolean = false
    while (reader.hasNext()) {
      // A key repeated in the input is simply read again, so its last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          gameId = nullableIntAdapter.fromJson(reader)
          _set_gameId = true
        }
        1 -> {
          platCode = nullableStringAdapter.fromJson(reader)
          _set_platCode = true
        }
        2 -> {
          totalNums = nullableIntAdapter.fromJson(reader)
          _set_totalNums = true
        }
        3 -> {
          nickName = nullableStringAdapter.fromJson(reader)
          _set_nickName = true
        }
        4 -> {
          betId = nullableLongAdapter.fromJson(reader)
          _set_betId = true
        }
        5 -> {
          totalMoney = nullableDoubleAdapter.fromJson(reader)
          _set_totalMoney = true
        }
        6 -> {
          playCateId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playCateId",
              "playCateId", reader)
        }
        7 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          _set_turnNum = true
        }
        8 -> {
          winRate = nullableStringAdapter.fromJson(reader)
          _set_winRate = true
        }
        9 -> {
          // A JSON null here throws with the field name and reader path, and no BallNumsList is
          // returned.
          betList = mutableListOfPlayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("betList",
              "betList", reader)
        }
        10 -> {
          maxBetMoney = nullableDoubleAdapter.fromJson(reader)
          _set_maxBetMoney = true
        }
        11 -> {
          betMoney = nullableDoubleAdapter.fromJson(reader)
          _set_betMoney = true
        }
        12 -> {
          predictorId = nullableIntAdapter.fromJson(reader)
          _set_predictorId = true
        }
        13 -> {
          isClose = nullableBooleanAdapter.fromJson(reader)
          _set_isClose = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes a nested object or array, so extra keys of any shape are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"gameId":null} sets gameId to null, while {} leaves gameId at whatever
    // BallNumsList() assigned.
    val result = ChatRobotBetOutput.BallNumsList().apply {
      if (_set_gameId) {
        this.gameId = gameId
      }
      if (_set_platCode) {
        this.platCode = platCode
      }
      if (_set_totalNums) {
        this.totalNums = totalNums
      }
      if (_set_nickName) {
        this.nickName = nickName
      }
      if (_set_betId) {
        this.betId = betId
      }
      if (_set_totalMoney) {
        this.totalMoney = totalMoney
      }
      // The local is null only when the key never appeared, and then the constructor's value is
      // kept.
      this.playCateId = playCateId ?: this.playCateId
      if (_set_turnNum) {
        this.turnNum = turnNum
      }
      if (_set_winRate) {
        this.winRate = winRate
      }
      this.betList = betList ?: this.betList
      if (_set_maxBetMoney) {
        this.maxBetMoney = maxBetMoney
      }
      if (_set_betMoney) {
        this.betMoney = betMoney
      }
      if (_set_predictorId) {
        this.predictorId = predictorId
      }
      if (_set_isClose) {
        this.isClose = isClose
      }
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ChatRobotBetOutput.BallNumsList?):
      Unit {
    // Callers that may pass null must use the nullSafe() wrapper of this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields still go through their nullable adapters. Whether the name and the null appear
    // in the output follows the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("gameId")
    nullableIntAdapter.toJson(writer, value_.gameId)
    writer.name("platCode")
    nullableStringAdapter.toJson(writer, value_.platCode)
    writer.name("totalNums")
    nullableIntAdapter.toJson(writer, value_.totalNums)
    writer.name("nickName")
    nullableStringAdapter.toJson(writer, value_.nickName)
    writer.name("betId")
    nullableLongAdapter.toJson(writer, value_.betId)
    writer.name("totalMoney")
    nullableDoubleAdapter.toJson(writer, value_.totalMoney)
    writer.name("playCateId")
    intAdapter.toJson(writer, value_.playCateId)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("winRate")
    nullableStringAdapter.toJson(writer, value_.winRate)
    writer.name("betList")
    mutableListOfPlayAdapter.toJson(writer, value_.betList)
    writer.name("maxBetMoney")
    nullableDoubleAdapter.toJson(writer, value_.maxBetMoney)
    writer.name("betMoney")
    nullableDoubleAdapter.toJson(writer, value_.betMoney)
    writer.name("predictorId")
    nullableIntAdapter.toJson(writer, value_.predictorId)
    writer.name("isClose")
    nullableBooleanAdapter.toJson(writer, value_.isClose)
    writer.endObject()
  }
}
