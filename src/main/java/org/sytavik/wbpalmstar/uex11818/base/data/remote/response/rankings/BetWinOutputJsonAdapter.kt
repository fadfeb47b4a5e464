/*
 * Converts one ranking entry, covering the user, the game, the round, the reward and the open
 * time, to and from BetWinOutput. The constructor resolves one adapter per value type: Long for
 * userId, Int for gameId, Double for rewardRebate and String for the other six keys. fromJson
 * reads every known key into a local variable and records that it was present. It then builds a
 * fresh model and copies in only the present keys, so absent keys keep the model's defaults.
 * toJson writes all nine keys in fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BetWinOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetWinOutput>() {
  /**
   * Positions 0 to 8 must match the when branches in fromJson: 0 is userId, 6 is rewardRebate and
   * 8 is iconUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "gameId", "gameName", "turnNum", "userName",
      "nickName", "rewardRebate", "openTime", "iconUrl")

  /**
   * userId is read as a 64-bit Long. gameId uses Int, so a gameId number outside the Int range,
   * such as 3000000000, makes reading fail, while the same number in userId is accepted.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "userId")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "gameId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "gameName")

  /**
   * rewardRebate is read as a Double. turnNum and openTime are typed as strings and go through the
   * string adapter.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "rewardRebate")

  override fun fromJson(reader: JsonReader): BetWinOutput {
    var userId: Long? = null
    var gameId: Int? = null
    var gameName: String? = null
    var turnNum: String? = null
    var userName: String? = null
    var nickName: String? = null
    var rewardRebate: Double? = null
    var openTime: String? = null
    var iconUrl: String? = null
    // Nine flags mirror the nine keys. A flag turns true when its key is read, even if the value
    // is JSON null, so {"gameName":null} clears gameName and leaves the other eight fields at
    // their defaults.
    var userIdSet = false
    var gameIdSet = false
    var gameNameSet = false
    var turnNumSet = false
    var userNameSet = false
    var nickNameSet = false
    var rewardRebateSet = false
    var openTimeSet = false
    var iconUrlSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in one object is parsed again each time, and the last value wins. Names not
      // in options go to the -1 branch.
      when (reader.selectName(this.options)) {
        0 -> {
          userId = this.nullableLongAdapter.fromJson(reader)
          userIdSet = true
        }
        1 -> {
          gameId = this.nullableIntAdapter.fromJson(reader)
          gameIdSet = true
        }
        2 -> {
          gameName = this.nullableStringAdapter.fromJson(reader)
          gameNameSet = true
        }
        3 -> {
          turnNum = this.nullableStringAdapter.fromJson(reader)
          turnNumSet = true
        }
        4 -> {
          userName = this.nullableStringAdapter.fromJson(reader)
          userNameSet = true
        }
        5 -> {
          nickName = this.nullableStringAdapter.fromJson(reader)
          nickNameSet = true
        }
        6 -> {
          rewardRebate = this.nullableDoubleAdapter.fromJson(reader)
          rewardRebateSet = true
        }
        7 -> {
          openTime = this.nullableStringAdapter.fromJson(reader)
          openTimeSet = true
        }
        8 -> {
          iconUrl = this.nullableStringAdapter.fromJson(reader)
          iconUrlSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The model is built only after endObject, so a malformed object fails before any model
    // exists.
    val result = BetWinOutput(
    )
    if (userIdSet) {
      result.userId = userId
    }
    if (gameIdSet) {
      result.gameId = gameId
    }
    if (gameNameSet) {
      result.gameName = gameName
    }
    if (turnNumSet) {
      result.turnNum = turnNum
    }
    if (userNameSet) {
      result.userName = userName
    }
    if (nickNameSet) {
      result.nickName = nickName
    }
    if (rewardRebateSet) {
      result.rewardRebate = rewardRebate
    }
    if (openTimeSet) {
      result.openTime = openTime
    }
    if (iconUrlSet) {
      result.iconUrl = iconUrl
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: BetWinOutput?) {
    if (value == null) {
      // A null BetWinOutput is rejected. nullSafe() is needed to emit null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    this.nullableLongAdapter.toJson(writer, value.userId)
    writer.name("gameId")
    this.nullableIntAdapter.toJson(writer, value.gameId)
    writer.name("gameName")
    this.nullableStringAdapter.toJson(writer, value.gameName)
    writer.name("turnNum")
    this.nullableStringAdapter.toJson(writer, value.turnNum)
    writer.name("userName")
    this.nullableStringAdapter.toJson(writer, value.userName)
    writer.name("nickName")
    this.nullableStringAdapter.toJson(writer, value.nickName)
    writer.name("rewardRebate")
    // Writing a Double such as NaN or an infinity fails unless the writer is lenient.
    this.nullableDoubleAdapter.toJson(writer, value.rewardRebate)
    writer.name("openTime")
    this.nullableStringAdapter.toJson(writer, value.openTime)
    writer.name("iconUrl")
    this.nullableStringAdapter.toJson(writer, value.iconUrl)
    writer.endObject()
  }

  /**
   * 34 is the exact text length: 21 for the prefix, 12 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("BetWinOutput").append(')') }
}
