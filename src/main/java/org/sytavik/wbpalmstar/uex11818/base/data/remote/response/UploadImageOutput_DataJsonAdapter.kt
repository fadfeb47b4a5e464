/*
 * Converts between JSON objects and UploadImageOutput.Data, mapping "path" and "thumb" onto the
 * same-named properties. Both keys use one nullable String adapter obtained from the Moshi
 * instance. Reading starts from a default Data and overwrites only the keys present, and writing
 * emits both keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadImageOutput_DataJsonAdapter(moshi: Moshi) : JsonAdapter<UploadImageOutput.Data>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(")
      append("UploadImageOutput.Data")
      append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("path", "thumb")

  /**
   * This one adapter also reads and writes "thumb", though it was requested under the "path"
   * label.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "path")

  public override fun fromJson(reader: JsonReader): UploadImageOutput.Data {
    var path: String? = null
    var thumb: String? = null
    // A flag is set whenever its key is read, even if the value is JSON null, so an explicit null
    // replaces the default.
    var path_set: Boolean = false
    var thumb_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // path
            path = nullableStringAdapter.fromJson(reader)
            path_set = true
          }
        1 -> {
            // thumb
            thumb = nullableStringAdapter.fromJson(reader)
            thumb_set = true
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Data needs a no-argument constructor; for example, {"thumb":"a.png"} leaves path at whatever
    // value that constructor sets.
    val _result = UploadImageOutput.Data()
    if (path_set) {
      _result.path = path
    }
    if (thumb_set) {
      _result.thumb = thumb
    }
    return _result
  }

  public override fun toJson(writer: JsonWriter, value_: UploadImageOutput.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("thumb")
    nullableStringAdapter.toJson(writer, value_.thumb)
    writer.endObject()
  }
}
