/*
 * Converts between JSON objects with the keys "t", "success", "msg" and "code" and
 * ResponseUserInviteRebateEntity, whose required constructor argument is read from "t". Reading
 * fails if "t" is absent or null. Otherwise it builds the object from that value and then assigns
 * "success", "msg" and "code" only when those keys appeared. Writing emits all four keys in a
 * fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ResponseUserInviteRebateEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResponseUserInviteRebateEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

  /**
   * This delegate is non-null, and fromJson checks its result instead of accepting null.
   */
  private val userInviteRebateEntityAdapter: JsonAdapter<UserInviteRebateEntity> =
      moshi.adapter(UserInviteRebateEntity::class.java, emptySet(), "userInviteRebateEntity")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ResponseUserInviteRebateEntity").append(')') }

  override fun fromJson(reader: JsonReader): ResponseUserInviteRebateEntity {
    var userInviteRebateEntity: UserInviteRebateEntity? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    var success_set = false
    var msg_set = false
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null under "t" stops reading at once, with an error that names both the
          // property and the key.
          userInviteRebateEntity = userInviteRebateEntityAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userInviteRebateEntity", "t", reader)
        }
        1 -> {
          success = booleanAdapter.fromJson(reader)
          success_set = true
        }
        2 -> {
          msg = stringAdapter.fromJson(reader)
          msg_set = true
        }
        3 -> {
          code = intAdapter.fromJson(reader)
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
    // If "t" never appeared, the local is still null and a missing-property error is thrown, so no
    // instance is built without it. Example: {"success":true} fails here after the whole object
    // has been consumed.
    return ResponseUserInviteRebateEntity(
        userInviteRebateEntity = userInviteRebateEntity ?: throw
            Util.missingProperty("userInviteRebateEntity", "t", reader)
    ).apply {
      // These are set only when present, so absent keys keep the values the constructor gives.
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

  override fun toJson(writer: JsonWriter, value_: ResponseUserInviteRebateEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("t")
    userInviteRebateEntityAdapter.toJson(writer, value_.userInviteRebateEntity)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
