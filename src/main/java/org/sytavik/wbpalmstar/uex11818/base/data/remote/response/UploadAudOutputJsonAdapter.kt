/*
 * Converts between JSON objects and UploadAudOutput instances with Moshi, mapping the keys "code"
 * and "audioUrl" onto the same-named properties. Both keys go through one nullable String adapter
 * taken from the Moshi instance at construction. Reading fills a fresh UploadAudOutput with only
 * the keys it finds, and writing emits both keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadAudOutputJsonAdapter(moshi: Moshi) : JsonAdapter<UploadAudOutput>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(")
      append("UploadAudOutput")
      append(')')
    }

  /**
   * selectName returns a key's position in this list, so the order here must match the 0 and 1
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "audioUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): UploadAudOutput {
    var code: String? = null
    var audioUrl: String? = null
    // The flags separate an absent key from an explicit JSON null: {"code":null} stores null,
    // while a missing "code" keeps the constructor's value.
    var code_set: Boolean = false
    var audioUrl_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // code
            code = nullableStringAdapter.fromJson(reader)
            code_set = true
          }
        1 -> {
            // audioUrl
            audioUrl = nullableStringAdapter.fromJson(reader)
            audioUrl_set = true
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    val _result = UploadAudOutput()
    if (code_set) {
      _result.code = code
    }
    if (audioUrl_set) {
      _result.audioUrl = audioUrl
    }
    return _result
  }

  public override fun toJson(writer: JsonWriter, value_: UploadAudOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("audioUrl")
    nullableStringAdapter.toJson(writer, value_.audioUrl)
    writer.endObject()
  }
}
