/*
 * Converts UploadImgInput to and from a JSON object whose single member, "keyValuePair", holds the
 * string-to-string map kept in the bodyParams property. Both directions hand the map itself to a
 * Map<String, String> adapter that Moshi supplies once at construction. fromJson only finds that
 * member and skips others, and toJson only wraps the map in an enclosing object.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.UploadImgInput

public class UploadImgInputJsonAdapter(moshi: Moshi) : JsonAdapter<UploadImgInput>() {
  /**
   * selectName returns index 0 of these options when the member name is "keyValuePair".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "bodyParams")

  /**
   * Capacity 36 is the exact length of "GeneratedJsonAdapter(UploadImgInput)": 21 prefix
   * characters, 14 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UploadImgInput").append(')') }

  public override fun fromJson(reader: JsonReader): UploadImgInput {
    var bodyParams: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bodyParams = mapOfStringStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the member was absent, bodyParams is still null here and the new instance keeps its own
    // default map. If the member was repeated, the last value read wins.
    return UploadImgInput().apply {
          this.bodyParams = bodyParams ?: this.bodyParams
        }
  }

  public override fun toJson(writer: JsonWriter, value_: UploadImgInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
