/*
 * Converts BindGoogleCodeInput to and from a JSON object with the two keys googleValidCode and
 * password. Reading skips unknown keys and treats both fields as required. A JSON null throws
 * unexpectedNull as soon as it is read, and a missing key throws missingProperty only after the
 * whole object has been consumed. Writing always emits both keys in the same fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BindGoogleCodeInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BindGoogleCodeInput>() {
  /**
   * Index 0 is googleValidCode and index 1 is password, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("googleValidCode", "password")

  /**
   * One non-null string adapter serves both fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "googleValidCode")

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("BindGoogleCodeInput").append(')')
  }

  override fun fromJson(reader: JsonReader): BindGoogleCodeInput {
    var googleValidCode: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> googleValidCode = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "googleValidCode", "googleValidCode", reader)
        1 -> password = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction is the point where absence is detected, so {"password":"x"} passes the loop and
    // then fails here on googleValidCode.
    return BindGoogleCodeInput(
        googleValidCode =
            googleValidCode ?: throw Util.missingProperty("googleValidCode", "googleValidCode",
                reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BindGoogleCodeInput?) {
    // A null value is rejected; callers that need null output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("googleValidCode")
    this.stringAdapter.toJson(writer, value_.googleValidCode)
    writer.name("password")
    this.stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
