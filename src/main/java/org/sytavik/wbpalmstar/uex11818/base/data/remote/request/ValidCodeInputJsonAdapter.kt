/*
 * Converts ValidCodeInput to and from a JSON object holding one "keyValuePair" member, a map of
 * strings to strings handled by a Moshi map adapter. Reading and writing follow the same steps as
 * the feedback adapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ValidCodeInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ValidCodeInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "bodyParams")

  override fun fromJson(reader: JsonReader): ValidCodeInput {
    reader.beginObject()
    var bodyParams: Map<String, String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for the map throws instead of being stored.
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
    return ValidCodeInput().apply {
      // If "keyValuePair" is absent, bodyParams keeps whatever value ValidCodeInput's constructor
      // gave it.
      this.bodyParams = bodyParams ?: this.bodyParams
    }
  }

  override fun toJson(writer: JsonWriter, value_: ValidCodeInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }

  /**
   * 36 is 21 prefix characters, plus 14 for "ValidCodeInput", plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ValidCodeInput").append(')')
  }
}
