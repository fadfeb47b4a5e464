/*
 * Converts UserLowerReportEntity to and from a JSON object with the keys userName, betMoney,
 * winMoney and commission. Reading matches each key against options, decodes its value with a
 * String or Double adapter from the given Moshi, and records the key in a bitmask. The entity is
 * built only after the whole object is consumed, so only keys that appeared overwrite its
 * defaults. Writing emits all four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserLowerReportEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserLowerReportEntity>() {
    /**
     * Key order sets the index that selectName returns, and the when branches in fromJson rely on
     * it, so reordering names without the branches routes values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userName", "betMoney", "winMoney", "commission")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "betMoney")

  override fun fromJson(reader: JsonReader): UserLowerReportEntity {
    var userName: String? = null
    var betMoney: Double? = null
    var winMoney: Double? = null
    var commission: Double? = null
    // One bit per key (0x1 userName, 0x2 betMoney, 0x4 winMoney, 0x8 commission) tells a key sent
    // as JSON null apart from a key never sent, which the null local alone cannot.
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userName = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0x1
        }
        1 -> {
          betMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x2
        }
        2 -> {
          winMoney = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x4
        }
        3 -> {
          commission = nullableDoubleAdapter.fromJson(reader)
          seen0 = seen0 or 0x8
        }
        -1 -> {
          // Unknown keys give -1 and are skipped, name and value, so extra fields do not fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"betMoney":null,"x":1} leaves seen0 = 0x2, so betMoney becomes null and the other
    // three keep what UserLowerReportEntity() starts with.
    val result = UserLowerReportEntity().apply {
      if (seen0 and 0x1 != 0) {
        this.userName = userName
      }
      if (seen0 and 0x2 != 0) {
        this.betMoney = betMoney
      }
      if (seen0 and 0x4 != 0) {
        this.winMoney = winMoney
      }
      if (seen0 and 0x8 != 0) {
        this.commission = commission
      }
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UserLowerReportEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("betMoney")
    nullableDoubleAdapter.toJson(writer, value_.betMoney)
    writer.name("winMoney")
    nullableDoubleAdapter.toJson(writer, value_.winMoney)
    writer.name("commission")
    nullableDoubleAdapter.toJson(writer, value_.commission)
    writer.endObject()
  }

  /**
   * Capacity 43 is the exact length: 21 for "GeneratedJsonAdapter(", 21 for the type name and 1
   * for ')'.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UserLowerReportEntity").append(')')
    }


}
