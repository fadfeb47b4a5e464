/*
 * Reads and writes UserFeedbackListInput as a JSON object whose only recognized member,
 * "keyValuePair", becomes the bodyParams map of string keys to nullable arbitrary values. fromJson
 * walks the members, hands the matching one to a map adapter from Moshi, skips the rest, and then
 * builds a fresh instance. toJson writes that single member back from bodyParams.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserFeedbackListInputJsonAdapter(moshi: Moshi) : JsonAdapter<UserFeedbackListInput>()
    {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "bodyParams")

  /**
   * Capacity 43 matches the 21 prefix characters, the 21 characters of the class name and the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UserFeedbackListInput").append(')') }

  public override fun fromJson(reader: JsonReader): UserFeedbackListInput {
    var bodyParams: Map<String, Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "keyValuePair" and -1 for any other name. skipName and skipValue
      // together consume both the name and the value of an unknown member.
      when (reader.selectName(options)) {
        // Values decoded through the Any adapter are Moshi's standard types. A page sent as 2
        // therefore comes back as the Double 2.0, not the Int that setPage would have stored.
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
    // The new instance's bodyParams is replaced by the decoded map, so it no longer refers to that
    // instance's keyValuePair.
    return UserFeedbackListInput().apply {
          this.bodyParams = bodyParams ?: this.bodyParams
        }
  }

  public override fun toJson(writer: JsonWriter, value_: UserFeedbackListInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringNullableAnyAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
