/*
 * Maps RechargeAddInput's bodyParams to and from one JSON key, keyValuePair, whose value is an
 * object of mixed values. fromJson reads only that key, skips any other keys, and replaces
 * bodyParams with the map it decoded. toJson writes only bodyParams, so whatever the setters put
 * into the shared map is the whole payload.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RechargeAddInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RechargeAddInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  /**
   * With Any as the value type, Moshi's standard object handling applies, so a JSON number read
   * back comes out as a Double (a depositDate written as a Long returns as a Double).
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "bodyParams")

  override fun fromJson(reader: JsonReader): RechargeAddInput {
    var bodyParams: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A keyValuePair that is null fails the parse instead of being stored.
        0 -> bodyParams = mapOfStringAnyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    val input = RechargeAddInput()
    // A decoded map replaces the one bodyParams started with, so from then on bodyParams no longer
    // shares storage with the instance's private map.
    input.bodyParams = bodyParams ?: input.bodyParams
    return input
  }

  override fun toJson(writer: JsonWriter, value_: RechargeAddInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    // Entries are written with their runtime types, such as the Long from setDepositDate.
    mapOfStringAnyAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(" + "RechargeAddInput" + ")"
  }
}
