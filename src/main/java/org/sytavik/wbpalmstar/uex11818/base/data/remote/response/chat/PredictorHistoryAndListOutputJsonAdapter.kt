/*
 * Maps a JSON envelope of success, msg, info, code and predictorHistoryAndListData to
 * PredictorHistoryAndListOutput and back. fromJson collects values into locals while scanning
 * keys, then applies them to a default-constructed PredictorHistoryAndListOutput. The nested data
 * object is handed to whatever adapter Moshi resolves for PredictorHistoryData. success, msg and
 * info reject JSON null, while code and the nested data accept it and use set flags to tell an
 * explicit null from an absent key.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 生成的 JsonAdapter：用于解析 [PredictorHistoryAndListOutput]。
 *
 * 字段包含：
 * - `success` / `msg` / `info` / `code`：通用的返回字段
 * - `predictorHistoryAndListData`：嵌套的数据对象
 */
class PredictorHistoryAndListOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PredictorHistoryAndListOutput>() {
  /** JSON 字段选择器。 */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "msg", "info", "code",
      "predictorHistoryAndListData")

  /** `success` 字段适配器（必填）。 */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  /** `msg`/`info` 等字段适配器（必填）。 */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  /** `code` 字段适配器（可空）。 */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  /** `predictorHistoryAndListData` 嵌套对象适配器（可空）。 */
  private val nullablePredictorHistoryDataAdapter: JsonAdapter<PredictorHistoryAndListOutput.PredictorHistoryData?> =
      moshi.adapter(PredictorHistoryAndListOutput.PredictorHistoryData::class.java,
      emptySet(), "predictorHistoryAndListData")

  /**
   * 从 JsonReader 解析为 [PredictorHistoryAndListOutput]。
   */
  override fun fromJson(reader: JsonReader): PredictorHistoryAndListOutput {
    // success, msg and info need no flag: a null from their adapters throws, so a null local after
    // the loop means the key was missing.
    var success: Boolean? = null
    var msg: String? = null
    var info: String? = null
    var code: Int? = null
    var code_set = false
    var predictorHistoryAndListData: PredictorHistoryAndListOutput.PredictorHistoryData? = null
    var predictorHistoryAndListData_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("success", "success", reader)
        1 -> msg = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("msg", "msg", reader)
        2 -> info = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("info", "info", reader)
        3 -> {
          // An explicit "code": null is kept as null and later overrides the default; the flag
          // records that the key was seen.
          code = nullableIntAdapter.fromJson(reader)
          code_set = true
        }
        4 -> {
          // The nested object is parsed in place by the delegate adapter, which consumes its whole
          // value before the loop continues.
          predictorHistoryAndListData = nullablePredictorHistoryDataAdapter.fromJson(reader)
          predictorHistoryAndListData_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 构建目标对象并应用解析到的字段。
    val result = PredictorHistoryAndListOutput()
    // Missing required keys do not throw here; the default from PredictorHistoryAndListOutput() is
    // kept instead, e.g. JSON {"msg":"ok"} leaves success and info at their defaults.
    result.success = success ?: result.success
    result.msg = msg ?: result.msg
    result.info = info ?: result.info
    result.code = if (code_set) code else result.code
    result.predictorHistoryAndListData = if (predictorHistoryAndListData_set)
        predictorHistoryAndListData else result.predictorHistoryAndListData
    return result
  }

  /**
   * 将 [PredictorHistoryAndListOutput] 序列化为 JSON 并写入 JsonWriter。
   */
  override fun toJson(writer: JsonWriter, value_: PredictorHistoryAndListOutput?) {
    // Null values must go through nullSafe(); this adapter only writes objects.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("info")
    stringAdapter.toJson(writer, value_.info)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.name("predictorHistoryAndListData")
    nullablePredictorHistoryDataAdapter.toJson(writer, value_.predictorHistoryAndListData)
    writer.endObject()
  }

  /**
   * 51 = 21 characters of GeneratedJsonAdapter( + 29 for the class name + 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PredictorHistoryAndListOutput").append(')') }
}
