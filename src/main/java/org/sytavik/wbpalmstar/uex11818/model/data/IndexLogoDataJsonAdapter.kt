/*
 * Reads and writes IndexLogoData as a JSON object with two string keys, default_path and
 * selected_path. Other keys are skipped, and a missing key leaves its path null.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IndexLogoDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IndexLogoData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("default_path", "selected_path")

  /**
   * One nullable string adapter handles both paths. defaultPath is only the name used in error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "defaultPath")

  override fun fromJson(reader: JsonReader): IndexLogoData {
    var defaultPath: String? = null
    var selectedPath: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes 0 and 1 follow the order of options. A repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> defaultPath = stringAdapter.fromJson(reader)
        1 -> selectedPath = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IndexLogoData(
        defaultPath = defaultPath,
        selectedPath = selectedPath
    )
  }

  /**
   * A null value throws instead of writing JSON null. Wrapping the adapter with nullSafe() is how
   * callers allow null.
   */
  override fun toJson(writer: JsonWriter, value_: IndexLogoData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("default_path")
    stringAdapter.toJson(writer, value_.defaultPath)
    writer.name("selected_path")
    stringAdapter.toJson(writer, value_.selectedPath)
    writer.endObject()
  }

  /**
   * Capacity 35 is 21 + 13 + 1 characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("IndexLogoData").append(')')
    }
}
