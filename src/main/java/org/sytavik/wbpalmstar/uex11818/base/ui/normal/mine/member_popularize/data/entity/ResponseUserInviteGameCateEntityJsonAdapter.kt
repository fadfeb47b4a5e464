/*
 * Converts ResponseUserInviteGameCateEntity to and from JSON, where the key "rows" maps to the
 * inviteGameCateList property. rows and total are required constructor arguments: a JSON null for
 * either throws unexpectedNull during reading, and a missing key throws missingProperty once the
 * object ends. success, msg and code are optional and are assigned through flags after
 * construction, so absent keys keep the class defaults. toJson writes the same key names in a
 * fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResponseUserInviteGameCateEntityJsonAdapter (moshi: Moshi) : JsonAdapter<ResponseUserInviteGameCateEntity>() {

  /**
   * selectName returns the position in this list (0 to 4), which must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success", "msg",
      "code")

  /**
   * The name "inviteGameCateList" only labels this adapter in Moshi error messages. The JSON key
   * read and written is "rows".
   */
  private val listOfInviteGameCateAdapter: JsonAdapter<List<InviteGameCate>> =
      moshi.adapter<List<InviteGameCate>>(Types.newParameterizedType(List::class.java,
      InviteGameCate::class.java), emptySet(), "inviteGameCateList")

  /**
   * A non-null Int adapter, because total may be neither null nor absent.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "total")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "code")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ResponseUserInviteGameCateEntity").append(')') }

  override fun fromJson(reader: JsonReader): ResponseUserInviteGameCateEntity {
    var inviteGameCateList: List<InviteGameCate>? = null
    var total: Int? = null
    var success: Boolean? = null
    var success_set = false
    var msg: String? = null
    var msg_set = false
    var code: Int? = null
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // The error names both the property and its JSON key "rows", so the mismatch is visible
          // when parsing fails.
          inviteGameCateList = this.listOfInviteGameCateAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("inviteGameCateList", "rows", reader)
        }
        1 -> {
          // Any JSON number that the Int adapter rejects fails here, not at construction.
          total = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
        }
        2 -> {
          success = this.nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        3 -> {
          msg = this.nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        4 -> {
          code = this.nullableIntAdapter.fromJson(reader)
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
    // The required checks run only after the whole object is read, so keys may come in any order.
    // For example, {"total":3} still throws a missing-property error for rows.
    return ResponseUserInviteGameCateEntity(
      inviteGameCateList = inviteGameCateList ?: throw Util.missingProperty("inviteGameCateList", "rows", reader),
      total = total ?: throw Util.missingProperty("total", "total", reader)
    ).apply {
      // Flags separate "key absent" from "key present with null": only keys that were read replace
      // the defaults.
      if (success_set) {
        this.success = success
      }
      if (msg_set) {
        this.msg = msg
      }
      if (code_set) {
        this.code = code
      }
    }
  }

  /**
   * Writing a null value throws; wrap this adapter with nullSafe() to allow it.
   */
  override fun toJson(writer: JsonWriter, value: ResponseUserInviteGameCateEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    this.listOfInviteGameCateAdapter.toJson(writer, value.inviteGameCateList)
    writer.name("total")
    this.intAdapter.toJson(writer, value.total)
    writer.name("success")
    this.nullableBooleanAdapter.toJson(writer, value.success)
    writer.name("msg")
    this.nullableStringAdapter.toJson(writer, value.msg)
    writer.name("code")
    this.nullableIntAdapter.toJson(writer, value.code)
    writer.endObject()
  }
}
