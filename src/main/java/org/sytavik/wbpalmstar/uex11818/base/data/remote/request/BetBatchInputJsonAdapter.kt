/*
 * Moshi adapter for BetBatchInput that maps its bodyParams to a "keyValuePair" object of string
 * values and skips any other key when reading.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BetBatchInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetBatchInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "bodyParams")

  /**
   * 35 is 21 prefix characters, 13 for the class name and one parenthesis.
   */
  override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("BetBatchInput").append(')') }

  override fun fromJson(reader: JsonReader): BetBatchInput {
    var bodyParams: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null object is rejected with JsonDataException. If the key never appears, the local
          // stays null and the new instance keeps its own default map.
          bodyParams = mapOfStringStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BetBatchInput().apply {
      this.bodyParams = bodyParams ?: this.bodyParams
    }
  }

  override fun toJson(writer: JsonWriter, value_: BetBatchInput?) {
    // Callers that may pass null must wrap this adapter with nullSafe(). Each non-null value is
    // written as exactly one "keyValuePair" entry.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringStringAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
