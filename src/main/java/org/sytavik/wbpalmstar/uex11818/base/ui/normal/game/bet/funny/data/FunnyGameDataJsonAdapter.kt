/*
 * Converts FunnyGameData, whose title, list and style are all nullable, to and from JSON with
 * Moshi. fromJson records which keys appeared along with their values. It then creates the object
 * with its no-argument constructor and assigns only the keys that appeared, so an explicit null
 * overwrites a default but a missing key keeps it. toJson writes all three keys in a fixed order,
 * with nulls passed to the writer.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class FunnyGameDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FunnyGameData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "list", "style")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * The MutableList-typed property is read through a List adapter, and each element is decoded by
   * the adapter this Moshi instance supplies for FunnyGameDataItem.
   */
  private val nullableMutableListOfFunnyGameDataItemAdapter:
      JsonAdapter<MutableList<FunnyGameDataItem>?> = moshi.adapter(Types.newParameterizedType(List::
      class.java, FunnyGameDataItem::class.java), emptySet(), "list")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "style")

  public override fun fromJson(reader: JsonReader): FunnyGameData {
    var title: String? = null
    var titleSet: Boolean = false
    var list: MutableList<FunnyGameDataItem>? = null
    var listSet: Boolean = false
    var style: Int? = null
    var styleSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped whole; a repeated key is read again, and the later value wins.
      when (reader.selectName(options)) {        
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        1 -> {
          list = nullableMutableListOfFunnyGameDataItemAdapter.fromJson(reader)
          listSet = true
        }
        2 -> {
          style = nullableIntAdapter.fromJson(reader)
          styleSet = true
        }
      }
    }
    reader.endObject()
    // Properties are only overwritten when their name was present in the JSON
    val data = FunnyGameData()
    // Example: {"title":null} sets titleSet, so title becomes null even if the constructor gave it
    // a value, while omitting title keeps that value.
    if (titleSet) {
      data.title = title
    }
    if (listSet) {
      data.list = list
    }
    if (styleSet) {
      data.style = style
    }
    return data
  }

  public override fun toJson(writer: JsonWriter, value_: FunnyGameData?) {
    // Null input is refused; callers must wrap this adapter with nullSafe() to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("list")
    nullableMutableListOfFunnyGameDataItemAdapter.toJson(writer, value_.list)
    writer.name("style")
    nullableIntAdapter.toJson(writer, value_.style)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FunnyGameData").append(')')
    }
}
