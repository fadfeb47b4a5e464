/*
 * Converts CollectPageInput to and from a two-field JSON object. Both page and pageSize are ints
 * read and written through one shared int adapter. Reading collects both values into nullable
 * locals and builds the object only after the whole object is consumed, so both names are
 * required.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectPageInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CollectPageInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("page", "pageSize")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "page")

  /**
   * An explicit null fails while reading, and an absent name fails with missingProperty after
   * endObject. For example, with {"page":2} the loop finishes and pageSize raises missingProperty.
   * A repeated name keeps its last value.
   */
  override fun fromJson(reader: JsonReader): CollectPageInput {
    reader.beginObject()
    var page: Int? = null
    var pageSize: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
            reader)
        1 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
            "pageSize", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CollectPageInput(
        page = page ?: throw Util.missingProperty("page", "page", reader),
        pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CollectPageInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("pageSize")
    intAdapter.toJson(writer, value_.pageSize)
    writer.endObject()
  }

  /**
   * Capacity 38 equals 21 + 16 + 1 characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CollectPageInput").append(')') }
}
