/*
 * Converts LiveGameConfigData to and from a JSON object whose only known key, playCates, holds an
 * array of LiveGamePlayCateData. Unlike the other data adapters here, this field is required.
 * Decoding throws a JsonDataException when the key is absent or its value is null.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LiveGameConfigDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveGameConfigData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("playCates")

  /**
   * Types.newParameterizedType builds the List<LiveGamePlayCateData> type, so Moshi can find the
   * element adapter.
   */
  private val playCatesAdapter: JsonAdapter<MutableList<LiveGamePlayCateData>> =
      moshi.adapter<MutableList<LiveGamePlayCateData>>(Types.newParameterizedType(List::class.java,
      LiveGamePlayCateData::class.java), emptySet(), "playCates")

  override fun fromJson(reader: JsonReader): LiveGameConfigData {
    var playCates: MutableList<LiveGamePlayCateData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails right here, at the key itself, before the object is built.
        0 -> playCates = playCatesAdapter.fromJson(reader)
        ?: throw Util.unexpectedNull("playCates", "playCates", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LiveGameConfigData(
        playCates = playCates ?: throw Util.missingProperty("playCates", "playCates", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LiveGameConfigData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playCates")
    playCatesAdapter.toJson(writer, value_.playCates)
    writer.endObject()
  }

  /**
   * Capacity 40 is 21 + 18 + 1 characters.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LiveGameConfigData").append(')')
    }
}
