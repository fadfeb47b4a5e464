/*
 * Maps ZenvoDexOutput to and from JSON, where the data property travels under the key "t"
 * alongside success, msg and code. fromJson records which keys appeared, builds the object with
 * its no-argument constructor and assigns only those properties. Absent keys therefore keep the
 * class's initial values. toJson writes all four names back, again using "t" for data.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ZenvoDexOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ZenvoDexOutput>() {
  /**
   * Index 0 is "t", which the first when branch stores into data; the name "data" given to the
   * nested adapter below is not read as a JSON key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  private val nullableDataAdapter: JsonAdapter<ZenvoDexOutput.Data?> =
      moshi.adapter(ZenvoDexOutput.Data::class.java, emptySet(), "data")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  override fun fromJson(reader: JsonReader): ZenvoDexOutput {
    var data: ZenvoDexOutput.Data? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // A set flag with a null value means the key held JSON null, which still overwrites the
    // initial value when assigned below.
    var data_set = false
    var success_set = false
    var msg_set = false
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // The Data object is decoded by whichever adapter the Moshi instance supplies for
          // ZenvoDexOutput.Data.
          data = nullableDataAdapter.fromJson(reader)
          data_set = true
        }
        1 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
          code_set = true
        }
      }
    }
    reader.endObject()
    val result = ZenvoDexOutput()
    if (data_set) {
      result.data = data
    }
    if (success_set) {
      result.success = success
    }
    if (msg_set) {
      result.msg = msg
    }
    if (code_set) {
      result.code = code
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ZenvoDexOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Written under "t" so that fromJson reads it back into data.
    writer.name("t")
    nullableDataAdapter.toJson(writer, value_.data)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ZenvoDexOutput").append(')')
  }
}
