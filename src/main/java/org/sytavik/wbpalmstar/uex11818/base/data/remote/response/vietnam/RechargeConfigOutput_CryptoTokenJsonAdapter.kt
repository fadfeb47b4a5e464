/*
 * Reads and writes RechargeConfigOutput.CryptoToken as a JSON object with a string token and an
 * integer sort, either of which may be null. fromJson assigns only the keys present onto a
 * default-constructed instance, and toJson writes token then sort.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [RechargeConfigOutput.CryptoToken].
 */
public class RechargeConfigOutput_CryptoTokenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RechargeConfigOutput.CryptoToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "sort")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  /**
   * A JSON null for sort becomes null, but a fractional value such as 2.5 does not fit an Int and
   * makes Moshi throw a JsonDataException.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sort")

  public override fun fromJson(reader: JsonReader): RechargeConfigOutput.CryptoToken {
    var token: String? = null
    var sort: Int? = null
    var tokenSet: Boolean = false
    var sortSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
          tokenSet = true
        }
        1 -> {
          sort = nullableIntAdapter.fromJson(reader)
          sortSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given {"sort":3,"extra":1}, sort is matched at index 1 and set to 3, extra is skipped, and
    // token keeps its constructor default.
    val result = RechargeConfigOutput.CryptoToken()
    if (tokenSet) {
      result.token = token
    }
    if (sortSet) {
      result.sort = sort
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.CryptoToken?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("sort")
    nullableIntAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }

  /**
   * 54 is 21 characters for GeneratedJsonAdapter(, plus 32 for RechargeConfigOutput.CryptoToken,
   * plus 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RechargeConfigOutput.CryptoToken").append(')')
  }
}
