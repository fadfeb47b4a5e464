/*
 * Converts UserLowerStatEntity to and from a JSON object with six keys: two whole counts
 * (registerNum, betNum) and four money amounts. fromJson reads keys in any order into locals,
 * marks each one seen in a bitmask, and then copies only the seen ones onto a fresh entity, so
 * missing keys keep the entity's defaults. toJson writes all six keys in the order of options,
 * using one Int adapter and one Double adapter from the given Moshi.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserLowerStatEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserLowerStatEntity>() {
    /**
     * selectName returns the position in this list, from 0 to 5, and fromJson's branches assume
     * exactly this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "registerNum",
        "rechMoney",
        "betNum",
        "betMoney",
        "winBetMoney",
        "commission"
    )

  /**
   * This adapter is shared by registerNum and betNum, and the Double adapter below by all four
   * amounts.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "registerNum")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "rechMoney")

  override fun fromJson(reader: JsonReader): UserLowerStatEntity {
    var registerNum: Int? = null
    var rechMoney: Double? = null
    var betNum: Int? = null
    var betMoney: Double? = null
    var winBetMoney: Double? = null
    var commission: Double? = null
    // Bits 0x1 through 0x20 follow the key order: registerNum, rechMoney, betNum, betMoney,
    // winBetMoney, commission.
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          registerNum = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x1
        }
        1 -> {
          rechMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x2
        }
        2 -> {
          betNum = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x4
        }
        3 -> {
          betMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x8
        }
        4 -> {
          winBetMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x10
        }
        5 -> {
          commission = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x20
        }
        -1 -> {
          // Unrecognised keys are consumed and dropped, so they are never written back by toJson.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"betNum":3,"commission":null} sets seen0 = 0x4 | 0x20 = 0x24, so betNum becomes 3,
    // commission becomes null, and the other four fields keep their defaults. A repeated key is
    // read twice and its later value wins.
    val result = UserLowerStatEntity().apply {
      if (seen0 and 0x1 != 0) {
        this.registerNum = registerNum
      }
      if (seen0 and 0x2 != 0) {
        this.rechMoney = rechMoney
      }
      if (seen0 and 0x4 != 0) {
        this.betNum = betNum
      }
      if (seen0 and 0x8 != 0) {
        this.betMoney = betMoney
      }
      if (seen0 and 0x10 != 0) {
        this.winBetMoney = winBetMoney
      }
      if (seen0 and 0x20 != 0) {
        this.commission = commission
      }
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UserLowerStatEntity?) {
    // A null entity is refused here, and wrapping the adapter in nullSafe() writes JSON null
    // instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("registerNum")
    nullableIntAdapter.toJson(writer, value_.registerNum)
    writer.name("rechMoney")
    nullableDoubleAdapter.toJson(writer, value_.rechMoney)
    writer.name("betNum")
    nullableIntAdapter.toJson(writer, value_.betNum)
    writer.name("betMoney")
    nullableDoubleAdapter.toJson(writer, value_.betMoney)
    writer.name("winBetMoney")
    nullableDoubleAdapter.toJson(writer, value_.winBetMoney)
    writer.name("commission")
    nullableDoubleAdapter.toJson(writer, value_.commission)
    writer.endObject()
  }

  /**
   * Capacity 41 equals the string's length: 21 + 19 for "UserLowerStatEntity" + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserLowerStatEntity").append(')')
    }


}
