/*
 * A Moshi adapter that reads and writes RoadMapGridData field by field. fromJson collects the
 * seven fields in any order and then builds the object. As a result, title, type, columns and rows
 * are required, while big, small and sum default to null when absent. toJson writes all seven
 * names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RoadMapGridDataJsonAdapter(moshi: Moshi) : JsonAdapter<RoadMapGridData>() {

  /**
   * The capacity 37 is the exact length of "GeneratedJsonAdapter(RoadMapGridData)".
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("RoadMapGridData").append(')')
  }

  /**
   * The order of these names fixes the indexes 0 to 6 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("title", "type", "big", "small", "sum", "columns", "rows")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "big")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "columns")

  override fun fromJson(reader: JsonReader): RoadMapGridData {
    var title: String? = null
    var type: String? = null
    var big: Int? = null
    var small: Int? = null
    var sum: Int? = null
    var columns: Int? = null
    var rows: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value. An explicit null for a required field throws
      // unexpectedNull at once. An absent required field throws missingProperty only after
      // endObject.
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title",
            reader)

        1 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        2 -> big = nullableIntAdapter.fromJson(reader)
        3 -> small = nullableIntAdapter.fromJson(reader)
        4 -> sum = nullableIntAdapter.fromJson(reader)
        5 -> columns = intAdapter.fromJson(reader) ?: throw unexpectedNull("columns", "columns",
            reader)

        6 -> rows = intAdapter.fromJson(reader) ?: throw unexpectedNull("rows", "rows", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoadMapGridData(
        title = title ?: throw missingProperty("title", "title", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        big = big,
        small = small,
        sum = sum,
        columns = columns ?: throw missingProperty("columns", "columns", reader),
        rows = rows ?: throw missingProperty("rows", "rows", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RoadMapGridData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("big")
    // big, small and sum go through the nullable adapter, so a null in any of them is passed to
    // the writer instead of being rejected.
    nullableIntAdapter.toJson(writer, value.big)
    writer.name("small")
    nullableIntAdapter.toJson(writer, value.small)
    writer.name("sum")
    nullableIntAdapter.toJson(writer, value.sum)
    writer.name("columns")
    intAdapter.toJson(writer, value.columns)
    writer.name("rows")
    intAdapter.toJson(writer, value.rows)
    writer.endObject()
  }
}
