/*
 * Converts between JSON objects and UserBillOutput.Data, mapping "type" to an Int property and
 * "name" to a String property. Each key reads through its own nullable adapter from the Moshi
 * instance. Only keys present in the input replace the defaults of a newly built Data, and writing
 * emits both keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserBillOutput_DataJsonAdapter(moshi: Moshi) : JsonAdapter<UserBillOutput.Data>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(")
      append("UserBillOutput.Data")
      append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("type", "name")

  /**
   * The boxed Int lets a JSON null be stored as null; a value the reader cannot parse as an int
   * makes this adapter throw.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "name")

  public override fun fromJson(reader: JsonReader): UserBillOutput.Data {
    var type: Int? = null
    var name: String? = null
    // An explicit JSON null for a key still sets its flag and overwrites the default, while an
    // absent key leaves the default alone.
    var type_set: Boolean = false
    var name_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // type
            type = nullableIntAdapter.fromJson(reader)
            type_set = true
          }
        1 -> {
            // name
            name = nullableStringAdapter.fromJson(reader)
            name_set = true
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    val _result = UserBillOutput.Data()
    if (type_set) {
      _result.type = type
    }
    if (name_set) {
      _result.name = name
    }
    return _result
  }

  public override fun toJson(writer: JsonWriter, value_: UserBillOutput.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
