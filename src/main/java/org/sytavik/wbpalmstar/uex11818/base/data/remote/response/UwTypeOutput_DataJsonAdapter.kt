/*
 * Converts JSON objects to and from UwTypeOutput.Data by matching the keys name, uwType, currencys
 * and sort. Reading starts from a fresh Data() and overwrites only the properties whose keys
 * appeared, so absent keys keep whatever that instance starts with. The three string fields share
 * one nullable string adapter. The currencys field goes through a list adapter that hands each
 * element to Moshi's adapter for UwTypeOutput.CurrencyData.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UwTypeOutput_DataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UwTypeOutput.Data>() {
  /**
   * The key order here fixes the indexes that selectName returns in fromJson: name is 0, uwType 1,
   * currencys 2 and sort 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "uwType", "currencys",
      "sort")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val mutableListOfCurrencyDataAdapter: JsonAdapter<MutableList<UwTypeOutput.CurrencyData>>
      = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      UwTypeOutput.CurrencyData::class.java), emptySet(), "currencys")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UwTypeOutput.Data").append(')') }

  public override fun fromJson(reader: JsonReader): UwTypeOutput.Data {
    var name: String? = null
    var uwType: String? = null
    var currencys: MutableList<UwTypeOutput.CurrencyData>? = null
    var sort: String? = null
    // The _set flags tell a key that was present with an explicit null apart from a key that was
    // absent, and only a present key overwrites the default.
    var name_set: Boolean = false
    var uwType_set: Boolean = false
    var sort_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            name = nullableStringAdapter.fromJson(reader)
            name_set = true
        }
        1 -> {
            uwType = nullableStringAdapter.fromJson(reader)
            uwType_set = true
        }
        // A JSON null for currencys raises an exception instead of being stored, while an absent
        // key leaves the default list in place through the elvis fallback below.
        2 -> currencys = mutableListOfCurrencyDataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("currencys", "currencys", reader)
        3 -> {
            sort = nullableStringAdapter.fromJson(reader)
            sort_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UwTypeOutput.Data().apply {
      if (name_set) {
        this.name = name
      }
      if (uwType_set) {
        this.uwType = uwType
      }
      this.currencys = currencys ?: this.currencys
      if (sort_set) {
        this.sort = sort
      }
    }
  }

  /**
   * Writes all four keys in a fixed order; whether null strings come out as null or are dropped
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: UwTypeOutput.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("uwType")
    nullableStringAdapter.toJson(writer, value_.uwType)
    writer.name("currencys")
    mutableListOfCurrencyDataAdapter.toJson(writer, value_.currencys)
    writer.name("sort")
    nullableStringAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }
}
