/*
 * Converts UserBillInput to and from a JSON object with one member, "keyValuePair", mapped to the
 * bodyParams property as a map from string keys to arbitrary values. A Moshi adapter, looked up
 * once in the constructor, reads and writes the map. The rest of the code opens and closes the
 * enclosing object and skips every other member.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserBillInputJsonAdapter(moshi: Moshi) : JsonAdapter<UserBillInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  /**
   * Any::class.java carries no Kotlin nullability, so the runtime type requested is Map<String,
   * Object> even though the property allows null values. "bodyParams" is the property name Moshi
   * puts in its error messages.
   */
  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "bodyParams")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UserBillInput").append(')') }

  public override fun fromJson(reader: JsonReader): UserBillInput {
    var bodyParams: Map<String, Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for the member is not stored: Util.unexpectedNull builds the exception that
        // is thrown.
        0 -> bodyParams = mapOfStringNullableAnyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserBillInput().apply {
          this.bodyParams = bodyParams ?: this.bodyParams
        }
  }

  public override fun toJson(writer: JsonWriter, value_: UserBillInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringNullableAnyAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
