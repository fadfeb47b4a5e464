/*
 * Converts between JSON objects and PushMsgListOutput with Moshi. fromJson takes keys in any order
 * and matches each one by index against the options table. It decodes each value with one of four
 * delegate adapters, which are built once from the Moshi instance. It then copies only the keys
 * that were present onto a new object. toJson writes all five keys in a fixed order; whether null
 * ones appear depends on the writer's serializeNulls setting.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```
 * //moshi
 * 使用泛型时，需要使用Types.newParameterizedType()转换data的Type
 *
 * moshi.adapter(List<Data>::class:java) -》moshi.adapter(Types.newParameterizedType(List::class.java, Data::class.java))
 *
 *
 * ```
 * - 泛型data/list转换type需要用Types.newParameterizedType
 */
class PushMsgListOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PushMsgListOutput>() {

  /**
   * Each index here is the branch number in fromJson: rows 0, total 1, success 2, msg 3, code 4.
   * Reordering these names means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success", "msg", "code")

  /**
   * The final argument only names the field in Moshi's error messages; the element type is what
   * picks the Data adapter for each row.
   */
  private val nullableListOfDataAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<PushMsgListOutput.Data>?> = moshi.adapter(Types.newParameterizedType(List::class.java, PushMsgListOutput.Data::class.java), emptySet(), "rows")

  /**
   * Shared by total and code. javaObjectType asks for the boxed Integer, so a JSON null decodes to
   * null instead of failing.
   */
  private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "total")

  private val nullableBooleanAdapter: com.squareup.moshi.JsonAdapter<kotlin.Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> = moshi.adapter(String::class.java, emptySet(), "msg")

  override fun fromJson(reader: JsonReader): PushMsgListOutput {
    var rows: kotlin.collections.List<PushMsgListOutput.Data>? = null
    var total: kotlin.Int? = null
    var success: kotlin.Boolean? = null
    var msg: kotlin.String? = null
    var code: kotlin.Int? = null
    // The Set flags tell a missing key from an explicit null. Both leave the local variable null,
    // but only a key that was present overwrites the new object's field.
    var rowsSet = false
    var totalSet = false
    var successSet = false
    var msgSet = false
    var codeSet = false
    reader.beginObject()

    while (reader.hasNext()) {
      // selectName returns the options index of the next key, or -1 when the key is not in the
      // table.
      when (reader.selectName(options)) {
        0 -> {
          rows = nullableListOfDataAdapter.fromJson(reader)
          rowsSet = true
        }
        1 -> {
          total = nullableIntAdapter.fromJson(reader)
          totalSet = true
        }
        2 -> {
          success = nullableBooleanAdapter.fromJson(reader)
          successSet = true
        }
        3 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msgSet = true
        }
        4 -> {
          code = nullableIntAdapter.fromJson(reader)
          codeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values are applied after the whole object has been read, so a repeated key keeps its last
    // value: "total":3 followed by "total":5 gives 5.
    return PushMsgListOutput().apply {
      if (rowsSet) {
        this.rows = rows
      }
      if (totalSet) {
        this.total = total
      }
      if (successSet) {
        this.success = success
      }
      if (msgSet) {
        this.msg = msg
      }
      if (codeSet) {
        this.code = code
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: PushMsgListOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key order here does not have to match the options order; fromJson accepts any order.
    writer.beginObject()
    writer.name("rows")
    nullableListOfDataAdapter.toJson(writer, value_.rows)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length of the result: 21 characters for the prefix, 17 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("PushMsgListOutput").append(')')
  }
}
