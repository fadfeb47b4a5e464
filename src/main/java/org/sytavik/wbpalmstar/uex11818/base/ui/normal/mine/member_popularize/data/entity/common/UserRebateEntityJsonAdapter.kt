/*
 * Converts UserRebateEntity to and from a JSON object with cateId, gameCate, rebate, max, min and
 * the two flags isZenvoDex and isInputError. The five nullable fields are tracked in a bitmask, so
 * only keys that appeared overwrite the fresh entity's values. The two flags are not in the
 * bitmask: a null local stands for "not sent", and a decoded null makes the parse fail. toJson
 * always writes all seven keys, flags last.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Unlike the other fields, isZenvoDex and isInputError are non-nullable. An explicit JSON null
 * for them is an error, while an absent key is not.
 */
class UserRebateEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserRebateEntity>() {
    /**
     * selectName gives the index in this list, and fromJson's branches 0 to 6 depend on it, with
     * the two flags at 5 and 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "cateId",
        "gameCate",
        "rebate",
        "max",
        "min",
        "isZenvoDex",
        "isInputError"
    )

  /**
   * cateId, rebate, max and min all use this Int adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "cateId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "gameCate")

  /**
   * Both flags share this adapter, and it is typed as non-null Boolean.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isZenvoDex")

  override fun fromJson(reader: JsonReader): UserRebateEntity {
    var cateId: Int? = null
    var gameCate: String? = null
    var rebate: Int? = null
    var max: Int? = null
    var min: Int? = null
    var isZenvoDex: Boolean? = null
    var isInputError: Boolean? = null
    // Bits 0x1 through 0x10 cover cateId, gameCate, rebate, max and min only.
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cateId = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x1
        }
        1 -> {
          gameCate = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0x2
        }
        2 -> {
          rebate = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x4
        }
        3 -> {
          max = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x8
        }
        4 -> {
          min = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0x10
        }
        5 -> {
          // A null here raises the JsonDataException built by Util.unexpectedNull, which names the
          // field and the reader's path, and the parse stops with no entity returned.
          isZenvoDex = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isZenvoDex",
              "isZenvoDex", reader)
        }
        6 -> {
          isInputError = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInputError",
              "isInputError", reader)
        }
        -1 -> {
          // Unknown keys are discarded without error.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"rebate":2,"isInputError":true} sets seen0 = 0x4, so rebate becomes 2 and
    // isInputError becomes true, while cateId, gameCate, max, min and isZenvoDex keep the entity's
    // own values.
    val result = UserRebateEntity().apply {
      if (seen0 and 0x1 != 0) {
        this.cateId = cateId
      }
      if (seen0 and 0x2 != 0) {
        this.gameCate = gameCate
      }
      if (seen0 and 0x4 != 0) {
        this.rebate = rebate
      }
      if (seen0 and 0x8 != 0) {
        this.max = max
      }
      if (seen0 and 0x10 != 0) {
        this.min = min
      }
      // Absent booleans keep the entity's defaults
      this.isZenvoDex = isZenvoDex ?: this.isZenvoDex
      this.isInputError = isInputError ?: this.isInputError
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UserRebateEntity?) {
    // Only non-null entities can be written here, and nullSafe() covers null ones.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cateId")
    nullableIntAdapter.toJson(writer, value_.cateId)
    writer.name("gameCate")
    nullableStringAdapter.toJson(writer, value_.gameCate)
    writer.name("rebate")
    nullableIntAdapter.toJson(writer, value_.rebate)
    writer.name("max")
    nullableIntAdapter.toJson(writer, value_.max)
    writer.name("min")
    nullableIntAdapter.toJson(writer, value_.min)
    writer.name("isZenvoDex")
    // Flags are always written as true or false, never omitted.
    booleanAdapter.toJson(writer, value_.isZenvoDex)
    writer.name("isInputError")
    booleanAdapter.toJson(writer, value_.isInputError)
    writer.endObject()
  }

  /**
   * 38 = 21 for "GeneratedJsonAdapter(" + 16 for "UserRebateEntity" + 1 for ')'.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("UserRebateEntity").append(')')
    }


}
