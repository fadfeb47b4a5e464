/*
 * Converts UserNoticeInput to and from a JSON object whose "keyValuePair" member is a map of
 * string keys to integers, stored in bodyParams. The map passes through an Int-valued map adapter
 * from Moshi. The code here handles the enclosing object, ignores unknown members and falls back
 * to the new instance's own map when the member is absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserNoticeInputJsonAdapter(moshi: Moshi) : JsonAdapter<UserNoticeInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  /**
   * Int::class.javaObjectType gives java.lang.Integer, so values are read as integers. A
   * fractional value such as 1.5 cannot be read as an Int and makes decoding fail.
   */
  private val mapOfStringIntAdapter: JsonAdapter<Map<String, Int>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Int::class.javaObjectType), emptySet(), "bodyParams")

  /**
   * Capacity 37 is 21 prefix characters, 15 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserNoticeInput").append(')') }

  public override fun fromJson(reader: JsonReader): UserNoticeInput {
    var bodyParams: Map<String, Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bodyParams = mapOfStringIntAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With no "keyValuePair" member, the result keeps its own initially empty map, so writing it
    // back produces an empty object under that name.
    return UserNoticeInput().apply {
          this.bodyParams = bodyParams ?: this.bodyParams
        }
  }

  public override fun toJson(writer: JsonWriter, value_: UserNoticeInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringIntAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
