/*
 * Converts RankRewardOutput to and from a JSON object with success, msg, info and code. None of
 * these fields is required, and all of them accept JSON null. fromJson records each value with a
 * seen flag, then overwrites a default RankRewardOutput only where the flag is set, and skips
 * unrecognised keys. toJson writes the four fields in the same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * 生成的 JsonAdapter：用于解析 [RankRewardOutput] 对应的 JSON 数据。
 *
 * 说明：
 * - 字段均为可空类型，解析器通过 `selectName` 选择字段，读取后写入局部变量；
 * - 读取完成后再一次性构建目标对象；
 * - 遇到未知字段时跳过其值。
 */
class RankRewardOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RankRewardOutput>() {
  /**
   * JSON 字段名列表。
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "info", "code")

  /** `success` 字段适配器：可能为空或缺失。 */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

  /** `msg`/`info` 等字符串字段适配器。 */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  /** `code` 整型字段适配器。 */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  /**
   * 从 JsonReader 解析为 [RankRewardOutput]。
   */
  override fun fromJson(reader: JsonReader): RankRewardOutput {
    // Flags rather than null checks decide whether a field was present, since every field here may
    // legitimately be null.
    var success: Boolean? = null
    var success_set = false
    var msg: String? = null
    var msg_set = false
    var info: String? = null
    var info_set = false
    var code: Int? = null
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Because Boolean::class.javaObjectType is the boxed type, the adapter returns null for
          // a JSON null, and this branch stores that null rather than throwing.
          success = nullableBooleanAdapter.fromJson(reader)
          success_set = true
        }
        1 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        2 -> {
          info = nullableStringAdapter.fromJson(reader)
          info_set = true
        }
        3 -> {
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
    // 构建目标对象并仅在字段出现时覆盖默认值。
    val result = RankRewardOutput()
    // E.g. {"success": null} stores null over the default, while {"code": 0} leaves success at its
    // default value.
    result.success = if (success_set) success else result.success
    result.msg = if (msg_set) msg else result.msg
    result.info = if (info_set) info else result.info
    result.code = if (code_set) code else result.code
    return result
  }

  /**
   * 将 [RankRewardOutput] 序列化为 JSON 并写入 JsonWriter。
   */
  override fun toJson(writer: JsonWriter, value_: RankRewardOutput?) {
    // Null input is not written; use nullSafe() for nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("info")
    nullableStringAdapter.toJson(writer, value_.info)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }

  /**
   * 38 = 21 for GeneratedJsonAdapter( + 16 for RankRewardOutput + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RankRewardOutput").append(')') }
}
