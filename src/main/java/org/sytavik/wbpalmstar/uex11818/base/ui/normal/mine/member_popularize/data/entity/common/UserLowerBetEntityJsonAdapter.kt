/*
 * Converts UserLowerBetEntity to and from a JSON object of twelve keys describing a bet record.
 * fromJson matches each key against options, reads its value with the adapter for its type
 * (String, Long, Double, Int or Number), and sets one bit per key seen. It then copies onto a
 * newly constructed entity only the fields whose bits are set, so missing keys keep the defaults.
 * toJson writes all twelve fields in the same order as options.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserLowerBetEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserLowerBetEntity>() {
  /**
   * The index of each name drives both the when branch and the bit set in seen0. Inserting a name
   * in the middle shifts every later index and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userName",
      "gameName",
      "addTime",
      "turnNum",
      "betInfo",
      "openNum",
      "betMoney",
      "type",
      "reward",
      "rewardRebate",
      "result",
      "commission")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userName")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "addTime")

  /**
   * One Double adapter serves betMoney, reward and rewardRebate; it accepts integer literals too,
   * so 10 is read as 10.0.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "betMoney")

  /**
   * type and result share this adapter, which reads through nextInt and rejects fractional values
   * such as 1.5 with a JsonDataException.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "type")

  /**
   * commission is typed as Number, and its parsing is whatever moshi resolves for
   * Number::class.java; no special handling happens here.
   */
  private val nullableNumberAdapter: JsonAdapter<Number?> = moshi.adapter(Number::class.java, emptySet(),
      "commission")

  override fun fromJson(reader: JsonReader): UserLowerBetEntity {
    var userName: String? = null
    var gameName: String? = null
    var addTime: Long? = null
    var turnNum: String? = null
    var betInfo: String? = null
    var openNum: String? = null
    var betMoney: Double? = null
    var type: Int? = null
    var reward: Double? = null
    var rewardRebate: Double? = null
    var result: Int? = null
    var commission: Number? = null
    // Twelve keys need bits 0 to 11, so the highest mask is 0b100000000000 (2048), well inside an
    // Int. rewardRebate, at index 9, uses 0b1000000000 (512).
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userName = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b1
        }
        1 -> {
          gameName = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b10
        }
        2 -> {
          addTime = nullableLongAdapter.fromJson(reader)
          seen0 = seen0 or 0b100
        }
        3 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b1000
        }
        4 -> {
          betInfo = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b10000
        }
        5 -> {
          openNum = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b100000
        }
        6 -> {
          betMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0b1000000
        }
        7 -> {
          type = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b10000000
        }
        8 -> {
          reward = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0b100000000
        }
        9 -> {
          rewardRebate = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0b1000000000
        }
        10 -> {
          result = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b10000000000
        }
        11 -> {
          commission = nullableNumberAdapter.fromJson(reader)
          seen0 = seen0 or 0b100000000000
        }
        -1 -> {
          reader.skipName()
          // Unrecognised keys are dropped with their values, however deeply nested. A duplicated
          // known key overwrites the earlier value and sets the same bit again.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Because every assignment is guarded by its bit, {"reward":null} sets reward to null, while a
    // record lacking reward keeps the constructor's value.
    return UserLowerBetEntity().apply {
      if (seen0 and 0b1 != 0) {
        this.userName = userName
      }
      if (seen0 and 0b10 != 0) {
        this.gameName = gameName
      }
      if (seen0 and 0b100 != 0) {
        this.addTime = addTime
      }
      if (seen0 and 0b1000 != 0) {
        this.turnNum = turnNum
      }
      if (seen0 and 0b10000 != 0) {
        this.betInfo = betInfo
      }
      if (seen0 and 0b100000 != 0) {
        this.openNum = openNum
      }
      if (seen0 and 0b1000000 != 0) {
        this.betMoney = betMoney
      }
      if (seen0 and 0b10000000 != 0) {
        this.type = type
      }
      if (seen0 and 0b100000000 != 0) {
        this.reward = reward
      }
      if (seen0 and 0b1000000000 != 0) {
        this.rewardRebate = rewardRebate
      }
      if (seen0 and 0b10000000000 != 0) {
        this.result = result
      }
      if (seen0 and 0b100000000000 != 0) {
        this.commission = commission
      }
    }
  }

  /**
   * Writing follows the options order, so a round trip keeps key names. Null fields are handed to
   * the nullable adapters, and whether the key survives depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: UserLowerBetEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)

    writer.name("gameName")
    nullableStringAdapter.toJson(writer, value_.gameName)

    writer.name("addTime")
    nullableLongAdapter.toJson(writer, value_.addTime)

    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)

    writer.name("betInfo")
    nullableStringAdapter.toJson(writer, value_.betInfo)

    writer.name("openNum")
    nullableStringAdapter.toJson(writer, value_.openNum)

    writer.name("betMoney")
    nullableDoubleAdapter.toJson(writer, value_.betMoney)

    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)

    writer.name("reward")
    nullableDoubleAdapter.toJson(writer, value_.reward)

    writer.name("rewardRebate")
    nullableDoubleAdapter.toJson(writer, value_.rewardRebate)

    writer.name("result")
    nullableIntAdapter.toJson(writer, value_.result)

    writer.name("commission")
    nullableNumberAdapter.toJson(writer, value_.commission)

    writer.endObject()
  }

  /**
   * 40 is the exact string length: 21 for the prefix, 18 for UserLowerBetEntity and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("UserLowerBetEntity").append(')')
  }
}
