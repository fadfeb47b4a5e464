/*
 * Reads and writes ConfigMenuData as a JSON object with a single key, index, whose value goes
 * through the ConfigMenuIndexData adapter Moshi supplies. Other keys are skipped, and a missing
 * index leaves the field null.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigMenuDataJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigMenuData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("index")

  private val indexAdapter: JsonAdapter<ConfigMenuIndexData> =
      moshi.adapter<ConfigMenuIndexData>(ConfigMenuIndexData::class.java, emptySet(), "index")

  override fun fromJson(reader: JsonReader): ConfigMenuData {
    var index: ConfigMenuIndexData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for index and -1 for any other key. A repeated index key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> index = indexAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConfigMenuData(
        index = index
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConfigMenuData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("index")
    indexAdapter.toJson(writer, value_.index)
    writer.endObject()
  }

  /**
   * Capacity 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ConfigMenuData").append(')')
    }
}
