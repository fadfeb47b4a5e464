/*
 * Maps GamesPlayData to and from a JSON object. The object holds a list of GameType entries, an
 * Int type, a Boolean flag, two Int counts and a String-to-String map. fromJson records which keys
 * appeared in a bit mask and, after the object closes, copies only those keys onto a fresh
 * GamesPlayData. Missing keys therefore keep constructor defaults, while an explicit null
 * overwrites them. toJson writes the six keys in table order, and the elements of data go through
 * whatever adapter the Moshi instance supplies for GameType.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GamesPlayDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamesPlayData>() {
  /**
   * Positions in this table are the indexes the when below matches, so "data" is bit 0 and
   * "playCodeMap" is bit 5. The snake_case keys match the property names exactly.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type",
      "isShowNumberRange", "max_count", "min_count", "playCodeMap")

  /**
   * Built from a parameterized List type, so Moshi returns a collection adapter that delegates
   * each element to its GameType adapter.
   */
  private val nullableMutableListOfGameTypeAdapter: JsonAdapter<MutableList<GamesPlayData.GameType>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      GamesPlayData.GameType::class.java), emptySet(), "data")

  /**
   * Shared by type, max_count and min_count.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "type")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isShowNumberRange")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "playCodeMap")

  override fun fromJson(reader: JsonReader): GamesPlayData {
    var data: MutableList<GamesPlayData.GameType>? = null
    var type: Int? = null
    var isShowNumberRange: Boolean? = null
    var max_count: Int? = null
    var min_count: Int? = null
    var playCodeMap: Map<String, String>? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableMutableListOfGameTypeAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          type = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          isShowNumberRange = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          max_count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          min_count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          playCodeMap = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // The unmatched name is still pending after selectName returns -1, so it is consumed
          // before the value is skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property here is nullable, so the mask decides rather than a null check. A present
    // "data": null sets data to null, while an absent key leaves whatever GamesPlayData() set.
    return GamesPlayData().apply {
      this.data = if (mask0 and (1 shl 0) == 0) data else this.data
      this.type = if (mask0 and (1 shl 1) == 0) type else this.type
      this.isShowNumberRange = if (mask0 and (1 shl 2) == 0) isShowNumberRange else
          this.isShowNumberRange
      this.max_count = if (mask0 and (1 shl 3) == 0) max_count else this.max_count
      this.min_count = if (mask0 and (1 shl 4) == 0) min_count else this.min_count
      this.playCodeMap = if (mask0 and (1 shl 5) == 0) playCodeMap else this.playCodeMap
    }
  }

  override fun toJson(writer: JsonWriter, value_: GamesPlayData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six keys are emitted even when null. Whether nulls reach the output depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("data")
    nullableMutableListOfGameTypeAdapter.toJson(writer, value_.data)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("isShowNumberRange")
    nullableBooleanAdapter.toJson(writer, value_.isShowNumberRange)
    writer.name("max_count")
    nullableIntAdapter.toJson(writer, value_.max_count)
    writer.name("min_count")
    nullableIntAdapter.toJson(writer, value_.min_count)
    writer.name("playCodeMap")
    nullableMapOfStringStringAdapter.toJson(writer, value_.playCodeMap)
    writer.endObject()
  }

  /**
   * Capacity 35 equals the label length, 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GamesPlayData").append(')') }
}
