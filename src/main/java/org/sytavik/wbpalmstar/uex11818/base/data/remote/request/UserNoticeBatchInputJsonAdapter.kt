/*
 * Converts UserNoticeBatchInput to and from a JSON object holding an "ids" array of longs. Unlike
 * the map-based request adapters, this value goes into the constructor. fromJson therefore
 * collects it first and creates the object only after the closing brace. toJson writes the single
 * member back from the ids property.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserNoticeBatchInputJsonAdapter(moshi: Moshi) : JsonAdapter<UserNoticeBatchInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ids")

  /**
   * Long::class.javaObjectType names java.lang.Long, because a generic type argument must be a
   * boxed type.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "ids")

  /**
   * Capacity 42 is 21 prefix characters, 20 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("UserNoticeBatchInput").append(')') }

  public override fun fromJson(reader: JsonReader): UserNoticeBatchInput {
    var ids: List<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for ids fails here, and a missing ids member fails below through
        // Util.missingProperty. Both cases end in an exception rather than an empty list.
        0 -> ids = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserNoticeBatchInput(
      ids = ids ?: throw Util.missingProperty("ids", "ids", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserNoticeBatchInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ids")
    listOfLongAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}
