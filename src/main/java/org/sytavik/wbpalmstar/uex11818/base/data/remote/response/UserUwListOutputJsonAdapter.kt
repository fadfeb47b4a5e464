/*
 * Reads and writes the JSON for UserUwListOutput, whose "rows" array holds BankList entries
 * decoded one by one by the adapter Moshi resolves for BankList. fromJson collects up to four
 * values, creates the object with its no-argument constructor and assigns only the keys that were
 * present, so absent keys keep the constructor's values. toJson writes rows, success, msg and code
 * on every call.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput.BankList

public class UserUwListOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserUwListOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "success", "msg", "code")

  /**
   * Built with Types.newParameterizedType from MutableList and BankList so Moshi chooses a list
   * adapter for that element type; a JSON null for rows yields null, not an empty list.
   */
  private val nullableMutableListOfBankListAdapter: JsonAdapter<MutableList<BankList>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, BankList::class.java),
      emptySet(), "rows")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

  public override fun fromJson(reader: JsonReader): UserUwListOutput {
    var rows: MutableList<BankList>? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    reader.beginObject()
    var rows_set = false
    var success_set = false
    var msg_set = false
    var code_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rows = nullableMutableListOfBankListAdapter.fromJson(reader)
          rows_set = true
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its whole value, nested or not, leaves the reader at the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // "rows":null sets rows to null, while leaving rows out keeps its initial value; success, msg
    // and code follow the same rule.
    return UserUwListOutput().apply {
      if (rows_set) this.rows = rows
      if (success_set) this.success = success
      if (msg_set) this.msg = msg
      if (code_set) this.code = code
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UserUwListOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    nullableMutableListOfBankListAdapter.toJson(writer, value_.rows)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("UserUwListOutput").append(')')
    }
}
