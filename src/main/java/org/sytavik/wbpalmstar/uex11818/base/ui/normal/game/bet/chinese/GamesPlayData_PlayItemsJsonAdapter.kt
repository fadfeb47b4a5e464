/*
 * Converts GamesPlayData.PlayItems to and from a flat JSON object of two Ints, a list of Strings
 * and three Strings. fromJson parses into locals and marks each key it meets by clearing a bit in
 * mask0. It then copies only the marked values onto a new PlayItems, so unmarked ones keep their
 * defaults. toJson writes the six keys in table order whatever their values. A null item passed to
 * toJson throws instead of writing JSON null.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GamesPlayData_PlayItemsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamesPlayData.PlayItems>() {
  /**
   * Table order sets the bit numbers: lineCount is bit 0, dataItems bit 2 and playCode bit 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lineCount", "style",
      "dataItems", "number", "playCateCode", "playCode")

  /**
   * Serves both lineCount and style.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "lineCount")

  private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "dataItems")

  /**
   * Serves number, playCateCode and playCode.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "number")

  override fun fromJson(reader: JsonReader): GamesPlayData.PlayItems {
    var lineCount: Int? = null
    var style: Int? = null
    var dataItems: ArrayList<String>? = null
    var number: String? = null
    var playCateCode: String? = null
    var playCode: String? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate keys are parsed each time, and the last value is kept.
      when (reader.selectName(options)) {
        0 -> {
          lineCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          style = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          dataItems = nullableArrayListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          number = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          playCateCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          playCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown keys are dropped. The name has to be consumed before the value is skipped, or
          // the reader would be left mid-pair.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With mask0 = -35, only style and playCode are assigned, even if either was JSON null. The
    // other four keep the PlayItems() defaults.
    return GamesPlayData.PlayItems().apply {
      this.lineCount = if (mask0 and (1 shl 0) == 0) lineCount else this.lineCount
      this.style = if (mask0 and (1 shl 1) == 0) style else this.style
      this.dataItems = if (mask0 and (1 shl 2) == 0) dataItems else this.dataItems
      this.number = if (mask0 and (1 shl 3) == 0) number else this.number
      this.playCateCode = if (mask0 and (1 shl 4) == 0) playCateCode else this.playCateCode
      this.playCode = if (mask0 and (1 shl 5) == 0) playCode else this.playCode
    }
  }

  override fun toJson(writer: JsonWriter, value_: GamesPlayData.PlayItems?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still passed to their adapters. Moshi's writer omits such pairs unless
    // serializeNulls is enabled.
    writer.beginObject()
    writer.name("lineCount")
    nullableIntAdapter.toJson(writer, value_.lineCount)
    writer.name("style")
    nullableIntAdapter.toJson(writer, value_.style)
    writer.name("dataItems")
    nullableArrayListOfStringAdapter.toJson(writer, value_.dataItems)
    writer.name("number")
    nullableStringAdapter.toJson(writer, value_.number)
    writer.name("playCateCode")
    nullableStringAdapter.toJson(writer, value_.playCateCode)
    writer.name("playCode")
    nullableStringAdapter.toJson(writer, value_.playCode)
    writer.endObject()
  }

  /**
   * Capacity 45 is 21 prefix characters, 23 for the class name and one for the parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GamesPlayData.PlayItems").append(')') }
}
