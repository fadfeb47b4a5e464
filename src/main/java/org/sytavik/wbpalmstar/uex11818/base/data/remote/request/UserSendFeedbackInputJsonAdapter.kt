/*
 * Converts UserSendFeedbackInput to and from a JSON object whose single "keyValuePair" member
 * holds a string-keyed map. The map itself is handled by a Moshi map adapter that is built once
 * per adapter instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserSendFeedbackInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserSendFeedbackInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), emptySet(), "bodyParams")

  override fun fromJson(reader: JsonReader): UserSendFeedbackInput {
    reader.beginObject()
    var bodyParams: Map<String, Any>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for the map throws instead of leaving bodyParams empty.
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
    return UserSendFeedbackInput().apply {
      // A missing "keyValuePair" keeps the new instance's own empty map. A present one replaces
      // it, so later setter calls on the result no longer reach bodyParams.
      this.bodyParams = bodyParams ?: this.bodyParams
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserSendFeedbackInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringAnyAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }

  /**
   * Capacity 43 is the exact length: 21 characters for the prefix, 21 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UserSendFeedbackInput").append(')')
  }
}
