/*
 * Reads and writes CheckChatTokenResultData with Moshi, and its single status field is required.
 * fromJson throws a JsonDataException-style error when status is JSON null or absent, so no
 * instance is ever built without it. toJson writes status as a plain int.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckChatTokenResultDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CheckChatTokenResultData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  /**
   * The primitive type gives a non-null Int adapter, and a JSON null is rejected by the throw
   * right after the read.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "status")

  override fun fromJson(reader: JsonReader): CheckChatTokenResultData {
    var status: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If status never appeared, for example with input {}, it is still null here, and the
    // missing-property error names status.
    return CheckChatTokenResultData(
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CheckChatTokenResultData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  /**
   * The capacity of 46 is 21 characters for "GeneratedJsonAdapter(", 24 for the class name and 1
   * for ")".
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("CheckChatTokenResultData").append(')')
  }
}
