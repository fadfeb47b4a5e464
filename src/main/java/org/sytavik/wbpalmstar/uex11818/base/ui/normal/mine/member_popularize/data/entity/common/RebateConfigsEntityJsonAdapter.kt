/*
 * Converts RebateConfigsEntity to and from JSON, using two different null rules. The keys cateId,
 * rebate and gameCate are nullable: a seen-key bitmask decides whether their parsed value, even
 * null, replaces the default. The keys isInputError, max and min must be non-null when present;
 * when absent, they fall back to the defaults of the newly constructed entity. toJson writes all
 * six keys in the order of options.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RebateConfigsEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RebateConfigsEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cateId",
      "rebate",
      "gameCate",
      "isInputError",
      "max",
      "min")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "cateId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "gameCate")

  /**
   * This adapter and intAdapter are non-null adapters, so a JSON null for isInputError, max or min
   * stops parsing with a JsonDataException instead of yielding null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isInputError")

  /**
   * This adapter reads through nextInt, so a value like 2.5 or one outside the Int range is
   * rejected rather than truncated.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "max")

  override fun fromJson(reader: JsonReader): RebateConfigsEntity {
    var cateId: Int? = null
    var rebate: Int? = null
    var gameCate: String? = null
    var isInputError: Boolean? = null
    var max: Int? = null
    var min: Int? = null
    // Only the three nullable keys get bits here (0b1 cateId, 0b10 rebate, 0b100 gameCate). The
    // non-null keys need no bit, because a non-null local already shows that the key was present.
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cateId = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b1
        }
        1 -> {
          rebate = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b10
        }
        2 -> {
          gameCate = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b100
        }
        3 -> {
          // For example, {"isInputError":null} fails with a message naming the key and the
          // reader's path.
          isInputError = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInputError",
              "isInputError", reader)
        }
        4 -> {
          max = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
        }
        5 -> {
          min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min", "min", reader)
        }
        -1 -> {
          reader.skipName()
          // Unknown keys are skipped, so extra server fields do not break parsing; a repeated key
          // keeps its last value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RebateConfigsEntity().apply {
      if (seen0 and 0b1 != 0) {
        this.cateId = cateId
      }
      if (seen0 and 0b10 != 0) {
        this.rebate = rebate
      }
      if (seen0 and 0b100 != 0) {
        this.gameCate = gameCate
      }
      // When the key was absent, the local is still null and the elvis keeps the value the
      // constructor set. So {} leaves max as constructed, while {"max":5} sets 5.
      this.isInputError = isInputError ?: this.isInputError
      this.max = max ?: this.max
      this.min = min ?: this.min
    }
  }

  override fun toJson(writer: JsonWriter, value_: RebateConfigsEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cateId")
    nullableIntAdapter.toJson(writer, value_.cateId)

    writer.name("rebate")
    nullableIntAdapter.toJson(writer, value_.rebate)

    writer.name("gameCate")
    nullableStringAdapter.toJson(writer, value_.gameCate)

    writer.name("isInputError")
    booleanAdapter.toJson(writer, value_.isInputError)

    writer.name("max")
    intAdapter.toJson(writer, value_.max)

    writer.name("min")
    intAdapter.toJson(writer, value_.min)

    writer.endObject()
  }

  /**
   * 41 is the exact length: 21 for the prefix, 19 for RebateConfigsEntity and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("RebateConfigsEntity").append(')')
  }
}
