/*
 * Reads and writes UserLowerUsersEntity as a JSON object of seven keys: userId, userName,
 * lastLoginTime, addTime, rechMoney, uwMoney and state. Values are decoded with Int, String or
 * Double adapters taken from the given Moshi and held in locals. A bitmask records which keys
 * appeared, and only those are copied onto a new entity once the object ends. toJson writes every
 * key in one fixed order whatever the entity holds. Both timestamps stay plain strings and are not
 * parsed.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserLowerUsersEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserLowerUsersEntity>() {
    /**
     * Index order of these names is what the numbered branches in fromJson match on, from 0 for
     * userId to 6 for state.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "userId",
        "userName",
        "lastLoginTime",
        "addTime",
        "rechMoney",
        "uwMoney",
        "state"
    )

  /**
   * userId and state both go through this adapter, so both must arrive as JSON numbers or null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "userId")

  /**
   * userName, lastLoginTime and addTime share this String adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "rechMoney")

  override fun fromJson(reader: JsonReader): UserLowerUsersEntity {
    var userId: Int? = null
    var userName: String? = null
    var lastLoginTime: String? = null
    var addTime: String? = null
    var rechMoney: Double? = null
    var uwMoney: Double? = null
    var state: Int? = null
    // Seven flags, 0x1 for userId up to 0x40 for state, each set once its key is read, even when
    // the value read is null.
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userId = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x1
        }
        1 -> {
          userName = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0x2
        }
        2 -> {
          lastLoginTime = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0x4
        }
        3 -> {
          addTime = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0x8
        }
        4 -> {
          rechMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x10
        }
        5 -> {
          uwMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x20
        }
        6 -> {
          state = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x40
        }
        -1 -> {
          // Any key outside options is skipped together with its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"userId":5,"state":null} gives seen0 = 0x1 | 0x40 = 0x41, so userId becomes 5,
    // state becomes null, and userName, lastLoginTime, addTime, rechMoney and uwMoney keep their
    // defaults. Duplicated keys let the last occurrence win.
    val result = UserLowerUsersEntity().apply {
      if (seen0 and 0x1 != 0) {
        this.userId = userId
      }
      if (seen0 and 0x2 != 0) {
        this.userName = userName
      }
      if (seen0 and 0x4 != 0) {
        this.lastLoginTime = lastLoginTime
      }
      if (seen0 and 0x8 != 0) {
        this.addTime = addTime
      }
      if (seen0 and 0x10 != 0) {
        this.rechMoney = rechMoney
      }
      if (seen0 and 0x20 != 0) {
        this.uwMoney = uwMoney
      }
      if (seen0 and 0x40 != 0) {
        this.state = state
      }
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UserLowerUsersEntity?) {
    // Writing a null entity fails here, and nullSafe() makes null entities write as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("lastLoginTime")
    nullableStringAdapter.toJson(writer, value_.lastLoginTime)
    writer.name("addTime")
    nullableStringAdapter.toJson(writer, value_.addTime)
    writer.name("rechMoney")
    nullableDoubleAdapter.toJson(writer, value_.rechMoney)
    writer.name("uwMoney")
    nullableDoubleAdapter.toJson(writer, value_.uwMoney)
    writer.name("state")
    nullableIntAdapter.toJson(writer, value_.state)
    writer.endObject()
  }

  /**
   * 42 = 21 for "GeneratedJsonAdapter(" + 20 for "UserLowerUsersEntity" + 1 for ')'.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("UserLowerUsersEntity").append(')')
    }


}
