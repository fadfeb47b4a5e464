/*
 * Reads and writes GamesPlayData.GameType as a JSON object holding a title, an Int style and a
 * list of PlayItems. fromJson tracks seen keys in a three-bit mask and applies only those to a new
 * GameType, so absent keys keep constructor defaults and unknown keys are skipped. toJson always
 * writes all three keys in table order. List elements go through whatever adapter the Moshi
 * instance supplies for PlayItems.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GamesPlayData_GameTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamesPlayData.GameType>() {
  /**
   * Indexes 0 to 2 here map to mask bits 0 to 2 in fromJson, so this order must stay in step with
   * the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "style", "items")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "style")

  private val nullableMutableListOfPlayItemsAdapter:
      JsonAdapter<MutableList<GamesPlayData.PlayItems>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      GamesPlayData.PlayItems::class.java), emptySet(), "items")

  override fun fromJson(reader: JsonReader): GamesPlayData.GameType {
    var title: String? = null
    var style: Int? = null
    var items: MutableList<GamesPlayData.PlayItems>? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          style = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          items = nullableMutableListOfPlayItemsAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // The name must be consumed before skipValue, because selectName does not consume a name
          // it fails to match.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit null for any of the three keys still clears its bit and replaces the default
    // with null.
    return GamesPlayData.GameType().apply {
      this.title = if (mask0 and (1 shl 0) == 0) title else this.title
      this.style = if (mask0 and (1 shl 1) == 0) style else this.style
      this.items = if (mask0 and (1 shl 2) == 0) items else this.items
    }
  }

  override fun toJson(writer: JsonWriter, value_: GamesPlayData.GameType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written even for null values, and the writer's serializeNulls setting decides
    // whether they appear.
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("style")
    nullableIntAdapter.toJson(writer, value_.style)
    writer.name("items")
    nullableMutableListOfPlayItemsAdapter.toJson(writer, value_.items)
    writer.endObject()
  }

  /**
   * Capacity 44 is the label length: 21 prefix characters, 22 for the class name and one for the
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("GamesPlayData.GameType").append(')') }
}
