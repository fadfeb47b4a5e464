/*
 * Converts GetLoginInfoInputEntity to and from a JSON object whose only recognised key,
 * "keyValuePair", maps to bodyParams. A string-to-string map adapter from Moshi handles the map
 * itself, and unknown keys are skipped when reading.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.gamelive.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetLoginInfoInputEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetLoginInfoInputEntity>() {
  val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  val bodyParamsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "bodyParams")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GetLoginInfoInputEntity").append(')') }

  override fun fromJson(reader: JsonReader): GetLoginInfoInputEntity {
    var bodyParams: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but set to null is an error; an absent key is allowed.
        0 -> bodyParams = bodyParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetLoginInfoInputEntity().apply {
      // An absent key leaves bodyParams as the new instance's own empty paramsStore. A present key
      // replaces bodyParams with the decoded map while paramsStore stays empty, so
      // toUrlParamsFormat on a decoded entity builds its query from no parameters.
      this.bodyParams = bodyParams ?: this.bodyParams
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetLoginInfoInputEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    bodyParamsAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
