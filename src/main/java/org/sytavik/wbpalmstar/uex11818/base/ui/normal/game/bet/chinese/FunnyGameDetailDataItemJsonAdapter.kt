/*
 * Converts FunnyGameDetailDataItem to and from a JSON object. The constructor fetches one adapter
 * per value type from the supplied Moshi instance, and fromJson and toJson reuse each one for
 * every property of that type. Reading matches keys against a fixed option table and collects
 * values in locals. It then builds the item with its no-arg constructor and copies in only the
 * keys it saw, so absent keys keep the class defaults. Writing emits all eleven keys in table
 * order, and no state is kept between calls beyond the adapters fetched at construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FunnyGameDetailDataItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FunnyGameDetailDataItem>() {
  /**
   * Key order here fixes the index selectName returns, so index 0 is "content" and 10 is
   * "chipAmount". Inserting or reordering a name means moving the matching when branch and mask
   * bit with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "playCateCode",
      "playCode", "position", "number", "lineCount", "block", "isRunFlick", "isFlick", "chipNum",
      "chipAmount")

  /**
   * This one nullable String adapter serves content, playCateCode, playCode and number. The last
   * argument only names the property Moshi reports if no adapter can be found.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "position")

  /**
   * Boolean, Int and Long below use the primitive class, matching the non-null properties block,
   * isRunFlick, isFlick, chipNum and chipAmount.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "block")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "chipNum")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "chipAmount")

  override fun fromJson(reader: JsonReader): FunnyGameDetailDataItem {
    var content: String? = null
    var playCateCode: String? = null
    var playCode: String? = null
    var position: Int? = null
    var number: String? = null
    var lineCount: Int? = null
    var block: Boolean? = null
    var isRunFlick: Boolean? = null
    var isFlick: Boolean? = null
    var chipNum: Int? = null
    var chipAmount: Long? = null
    // A cleared bit marks a nullable property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key not in the table yields -1 and its value is skipped whole. A key that appears twice
      // is read twice, and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          playCateCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          playCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          position = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          number = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          lineCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        // Non-null properties need no mask bit. A JSON null ends parsing with an exception, so a
        // non-null local after the loop already proves the key was present.
        6 -> block = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("block", "block",
            reader)
        7 -> isRunFlick = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRunFlick",
            "isRunFlick", reader)
        8 -> isFlick = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFlick",
            "isFlick", reader)
        9 -> {
          chipNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chipNum", "chipNum",
              reader)
        }
        10 -> {
          chipAmount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chipAmount",
              "chipAmount", reader)
        }
        -1 -> {
          // selectName leaves an unmatched name unread, so skipName must run before skipValue
          // discards the value, nested objects included.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Building on the no-arg instance lets each right-hand this.x read the class default. With
    // mask0 = -10, content and position take the parsed values even when the JSON gave null, while
    // playCode keeps its default.
    return FunnyGameDetailDataItem().apply {
      this.content = if (mask0 and (1 shl 0) == 0) content else this.content
      this.playCateCode = if (mask0 and (1 shl 1) == 0) playCateCode else this.playCateCode
      this.playCode = if (mask0 and (1 shl 2) == 0) playCode else this.playCode
      this.position = if (mask0 and (1 shl 3) == 0) position else this.position
      this.number = if (mask0 and (1 shl 4) == 0) number else this.number
      this.lineCount = if (mask0 and (1 shl 5) == 0) lineCount else this.lineCount
      // For these non-null properties a null local means the key was absent, so the default stays.
      this.block = block ?: this.block
      this.isRunFlick = isRunFlick ?: this.isRunFlick
      this.isFlick = isFlick ?: this.isFlick
      this.chipNum = chipNum ?: this.chipNum
      this.chipAmount = chipAmount ?: this.chipAmount
    }
  }

  override fun toJson(writer: JsonWriter, value_: FunnyGameDetailDataItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written with its key, nulls included. Moshi's writer drops null pairs
    // unless serializeNulls is on.
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("playCateCode")
    nullableStringAdapter.toJson(writer, value_.playCateCode)
    writer.name("playCode")
    nullableStringAdapter.toJson(writer, value_.playCode)
    writer.name("position")
    nullableIntAdapter.toJson(writer, value_.position)
    writer.name("number")
    nullableStringAdapter.toJson(writer, value_.number)
    writer.name("lineCount")
    nullableIntAdapter.toJson(writer, value_.lineCount)
    writer.name("block")
    booleanAdapter.toJson(writer, value_.block)
    writer.name("isRunFlick")
    booleanAdapter.toJson(writer, value_.isRunFlick)
    writer.name("isFlick")
    booleanAdapter.toJson(writer, value_.isFlick)
    writer.name("chipNum")
    intAdapter.toJson(writer, value_.chipNum)
    writer.name("chipAmount")
    longAdapter.toJson(writer, value_.chipAmount)
    writer.endObject()
  }

  /**
   * Capacity 45 is the exact label length: 21 characters of prefix, 23 of class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FunnyGameDetailDataItem").append(')') }
}
