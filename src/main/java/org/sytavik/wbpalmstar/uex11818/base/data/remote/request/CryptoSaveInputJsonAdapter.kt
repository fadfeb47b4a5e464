/*
 * Reads and writes CryptoSaveInput as a JSON object with one property, keyValuePair, whose value
 * goes through Moshi's adapter for Map<String, Any>.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CryptoSaveInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CryptoSaveInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "bodyParams")

  /**
   * Builds a fresh instance and replaces bodyParams only if keyValuePair appeared. When the name
   * is absent, the instance keeps its own empty map; an explicit null throws unexpectedNull naming
   * keyValuePair. Numbers inside the map come back as Double, so a rechCfgId of 3 reads as 3.0.
   */
  override fun fromJson(reader: JsonReader): CryptoSaveInput {
    reader.beginObject()
    var bodyParams: Map<String, Any>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bodyParams = mapOfStringAnyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CryptoSaveInput().apply {
      this.bodyParams = bodyParams ?: this.bodyParams
    }
  }

  override fun toJson(writer: JsonWriter, value_: CryptoSaveInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringAnyAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }

  /**
   * Capacity 37 equals 21 + 15 + 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CryptoSaveInput").append(')') }
}
