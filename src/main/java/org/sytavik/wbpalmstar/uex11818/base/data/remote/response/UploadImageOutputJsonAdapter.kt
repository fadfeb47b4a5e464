/*
 * Converts between JSON objects and UploadImageOutput, mapping "t", "success", "msg" and "code"
 * onto the same-named properties. Each property has its own nullable adapter taken from the Moshi
 * instance at construction. The "t" value is handed to whatever adapter that instance supplies for
 * UploadImageOutput.Data, so the nested object is parsed there. fromJson fills a fresh
 * UploadImageOutput with only the keys it sees, and toJson writes all four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadImageOutputJsonAdapter(moshi: Moshi) : JsonAdapter<UploadImageOutput>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(")
      append("UploadImageOutput")
      append(')')
    }

  /**
   * The positions here are the numbers selectName returns, so they must stay in step with the 0 to
   * 3 branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  private val nullableDataAdapter: JsonAdapter<UploadImageOutput.Data?> =
      moshi.adapter<UploadImageOutput.Data?>(UploadImageOutput.Data::class.java, emptySet(), "t")

  /**
   * javaObjectType asks for the boxed Boolean, so a JSON null can be read and written instead of
   * only true or false.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): UploadImageOutput {
    var t: UploadImageOutput.Data? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // Only keys present in the input overwrite the constructor's defaults. A key given twice keeps
    // its last value, because each branch simply reassigns.
    var t_set: Boolean = false
    var success_set: Boolean = false
    var msg_set: Boolean = false
    var code_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // t
            t = nullableDataAdapter.fromJson(reader)
            t_set = true
          }
        1 -> {
            // success
            success = nullableBooleanAdapter.fromJson(reader)
            success_set = true
          }
        2 -> {
            // msg
            msg = nullableStringAdapter.fromJson(reader)
            msg_set = true
          }
        3 -> {
            // code
            code = nullableIntAdapter.fromJson(reader)
            code_set = true
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    val _result = UploadImageOutput()
    if (t_set) {
      _result.t = t
    }
    if (success_set) {
      _result.success = success
    }
    if (msg_set) {
      _result.msg = msg
    }
    if (code_set) {
      _result.code = code
    }
    return _result
  }

  public override fun toJson(writer: JsonWriter, value_: UploadImageOutput?) {
    // A null object is rejected with an exception rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each key is written even when its property is null; whether the null pair appears in the
    // output depends on the writer's serializeNulls setting.
    writer.name("t")
    nullableDataAdapter.toJson(writer, value_.t)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
