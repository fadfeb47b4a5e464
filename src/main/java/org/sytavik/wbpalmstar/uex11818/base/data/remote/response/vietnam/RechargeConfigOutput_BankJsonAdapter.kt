/*
 * Reads and writes RechargeConfigOutput.Bank as a flat JSON object whose three keys, name, value
 * and bankType, each hold a string or null. fromJson copies into a default-constructed Bank only
 * the keys it found. toJson emits the same three keys, always in that order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [RechargeConfigOutput.Bank].
 */
public class RechargeConfigOutput_BankJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RechargeConfigOutput.Bank>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "value", "bankType")

  /**
   * One String adapter serves all three fields; the "name" argument only labels the lookup and
   * does not decide which key is read.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  public override fun fromJson(reader: JsonReader): RechargeConfigOutput.Bank {
    var name: String? = null
    var value: String? = null
    var bankType: String? = null
    var nameSet: Boolean = false
    var valueSet: Boolean = false
    var bankTypeSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value wins because each branch simply overwrites its local.
      // Unknown keys return -1 and are skipped along with their whole value, nested or not.
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
          valueSet = true
        }
        2 -> {
          bankType = nullableStringAdapter.fromJson(reader)
          bankTypeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = RechargeConfigOutput.Bank()
    if (nameSet) {
      result.name = name
    }
    if (valueSet) {
      result.value = value
    }
    if (bankTypeSet) {
      result.bankType = bankType
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.Bank?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.name("bankType")
    nullableStringAdapter.toJson(writer, value_.bankType)
    writer.endObject()
  }

  /**
   * 47 is 21 characters for GeneratedJsonAdapter(, plus 25 for RechargeConfigOutput.Bank, plus 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("RechargeConfigOutput.Bank").append(')')
  }
}
