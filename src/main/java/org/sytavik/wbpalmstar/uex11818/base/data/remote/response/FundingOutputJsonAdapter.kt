/*
 * Moshi adapter for FundingOutput. It maps the rows key to the list of Data and the success, msg
 * and code keys to the fields inherited from BaseOutput. fromJson collects the values, then copies
 * them onto a new FundingOutput(), and only overwrites a default when the key actually appeared.
 * toJson writes all four keys back under the same names.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FundingOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FundingOutput>() {
  /**
   * The indices line up with the when branches below: rows=0, success=1, msg=2, code=3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "success", "msg", "code")

  /**
   * Moshi resolves this adapter for MutableList<FundingOutput.Data>, so each element is read
   * through the adapter for Data.
   */
  private val listOfNullableDataAdapter: JsonAdapter<MutableList<FundingOutput.Data>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, FundingOutput.Data::class.java),
      emptySet(), "rows")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): FundingOutput {
    var rows: MutableList<FundingOutput.Data>? = null
    var success: Boolean? = null
    var successSet: Boolean = false
    var msg: String? = null
    var msgSet: Boolean = false
    var code: Int? = null
    var codeSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // rows may be absent, and then the empty default is kept, but an explicit "rows": null
          // throws.
          rows = listOfNullableDataAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("rows", "rows", reader)
        }
        1 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          // The Set flags let an explicit null in the JSON overwrite the value FundingOutput()
          // starts with, while an absent key leaves that value alone.
          successSet = true
        }
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msgSet = true
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
          codeSet = true
        }
        -1 -> {
          // Unknown keys are dropped without being read into any field.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = FundingOutput()
    result.rows = rows ?: result.rows
    if (successSet) {
      result.success = success
    }
    if (msgSet) {
      result.msg = msg
    }
    if (codeSet) {
      result.code = code
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: FundingOutput?): Unit {
    // Writing null needs nullSafe(); a bare null is rejected here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    listOfNullableDataAdapter.toJson(writer, value_.rows)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  /**
   * The capacity 35 is the exact length of the resulting string: 21 + 13 + 1 characters.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FundingOutput").append(')') }
}
