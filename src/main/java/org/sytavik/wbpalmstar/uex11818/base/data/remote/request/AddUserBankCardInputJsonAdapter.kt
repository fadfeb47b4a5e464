/*
 * Moshi adapter that reads and writes AddUserBankCardInput as an object holding only
 * "keyValuePair", and passes the map itself to Moshi's generic map adapter. Reading ignores every
 * other key and puts the decoded body on a fresh instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AddUserBankCardInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddUserBankCardInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair")

  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "bodyParams")

  /**
   * The capacity 42 is the length of the text built: 21 prefix characters, 20 for the class name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AddUserBankCardInput").append(')') }

  override fun fromJson(reader: JsonReader): AddUserBankCardInput {
    var bodyParams: Map<String, Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws JsonDataException. Values typed as Any come back as
          // Moshi's default types, so a number such as uwId 5 reads back as 5.0.
          bodyParams = mapOfStringNullableAnyAdapter.fromJson(reader)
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
    return AddUserBankCardInput().apply {
      this.bodyParams = bodyParams ?: this.bodyParams
    }
  }

  override fun toJson(writer: JsonWriter, value_: AddUserBankCardInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringNullableAnyAdapter.toJson(writer, value_.bodyParams)
    writer.endObject()
  }
}
