/*
 * Converts AddUserBankCardOutput to and from a JSON object with success, msg and code keys. It
 * builds the object with its no-argument constructor and assigns only the properties whose keys
 * were present. Absent keys keep the class's initial values, while keys present with null
 * overwrite them with null. Writing emits all three keys in order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ************************************************************
 *
 * 添加用户银行卡返回值
 *
 * ************************************************************
 */
@Suppress("UNCHECKED_CAST", "MISSING_DEPENDENCY_SUPERCLASS", "NAME_SHADOWING", "DEPRECATION",
    "RemoveExplicitTypeArguments", "USELESS_CAST", "RedundantExplicitType", "LocalVariableName",
    "REDUNDANT_PROJECTION")
class AddUserBankCardOutputJsonAdapter(moshi: Moshi) : JsonAdapter<AddUserBankCardOutput>() {
  /**
   * Indexes 0, 1 and 2 in the when branches of fromJson follow this key order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "msg")

  private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "code")

  /**
   * The _set flags separate an absent key from an explicit null, since both leave the local at
   * null.
   */
  override fun fromJson(reader: JsonReader): AddUserBankCardOutput {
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
            success = nullableBooleanAdapter.fromJson(reader)
            success_set = true
        }
        1 -> {
            msg = nullableStringAdapter.fromJson(reader)
            msg_set = true
        }
        2 -> {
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
    // Created only after endObject succeeds, so a parse failure returns no partly filled object.
    val result = AddUserBankCardOutput()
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

  /**
   * All three keys are written even when properties are null; whether null keys reach the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: AddUserBankCardOutput?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value.msg)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value.code)
    writer.endObject()
  }

  /**
   * Produces GeneratedJsonAdapter(AddUserBankCardOutput), 43 characters, equal to the builder
   * capacity.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AddUserBankCardOutput").append(')') }
}
