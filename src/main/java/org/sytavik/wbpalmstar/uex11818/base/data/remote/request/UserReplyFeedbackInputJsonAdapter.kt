/*
 * Converts UserReplyFeedbackInput to and from a JSON object whose "keyValuePair" member is the
 * bodyParams map of string keys to arbitrary values. fromJson scans the members, decodes the
 * matching one with a map adapter from Moshi, skips any other, and then replaces the bodyParams of
 * a new instance. toJson rejects a null value and writes the map back under the same name.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserReplyFeedbackInputJsonAdapter(moshi: Moshi) : JsonAdapter<UserReplyFeedbackInput>()
    {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  /**
   * The runtime type requested here is Map<String, Object>, the same as for the nullable-value
   * maps, since Any::class.java does not record nullability.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "bodyParams")

  /**
   * Capacity 44 is 21 prefix characters, 22 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserReplyFeedbackInput").append(')') }

  public override fun fromJson(reader: JsonReader): UserReplyFeedbackInput {
    var bodyParams: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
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
    return UserReplyFeedbackInput().apply {
          this.bodyParams = bodyParams ?: this.bodyParams
        }
  }

  public override fun toJson(writer: JsonWriter, value_: UserReplyFeedbackInput?) {
    // A null value is rejected here. Wrapping this adapter with nullSafe() writes JSON null before
    // this check is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringAnyAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
