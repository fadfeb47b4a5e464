/*
 * Reads and writes the nested PredictorHistoryData object with roundAll, roundNow and
 * predictorInfoList, each of which may be JSON null. Each key stores its value and sets a matching
 * flag. After the object ends, only flagged fields overwrite the defaults of a new
 * PredictorHistoryData, so absent keys keep their defaults while explicit nulls clear them.
 * Unknown keys are skipped, and toJson emits the three fields in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * 生成的 JsonAdapter：用于解析 [PredictorHistoryAndListOutput.PredictorHistoryData]。
 *
 * 字段包括：
 * - `roundAll`（可空）
 * - `roundNow`（可空）
 * - `predictorInfoList`：预测者列表（可空）
 */
class PredictorHistoryAndListOutput_PredictorHistoryDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PredictorHistoryAndListOutput.PredictorHistoryData>() {
  /** JSON 字段选择器。 */
  private val options: JsonReader.Options = JsonReader.Options.of("roundAll", "roundNow",
      "predictorInfoList")

  /** 各字段均可能为 null，因此使用可空适配器。 */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "roundAll")

  /** `predictorInfoList` 为可空列表类型，需要显式构造集合类型适配器。 */
  private val nullableMutableListOfPredictorInfoAdapter:
      JsonAdapter<MutableList<FollowPlanOutput.PredictorInfo>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      FollowPlanOutput.PredictorInfo::class.java), emptySet(), "predictorInfoList")

  /**
   * 从 JsonReader 解析为 [PredictorHistoryAndListOutput.PredictorHistoryData]。
   */
  override
      fun fromJson(reader: JsonReader): PredictorHistoryAndListOutput.PredictorHistoryData {
    // Each field pairs a value with a flag because null is a valid parsed value and cannot signal
    // absence.
    var roundAll: String? = null
    var roundAll_set = false
    var roundNow: String? = null
    var roundNow_set = false
    var predictorInfoList: MutableList<FollowPlanOutput.PredictorInfo>? = null
    var predictorInfoList_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          roundAll = nullableStringAdapter.fromJson(reader)
          roundAll_set = true
        }
        1 -> {
          roundNow = nullableStringAdapter.fromJson(reader)
          roundNow_set = true
        }
        2 -> {
          // The list adapter was built from the parameterized type
          // MutableList<FollowPlanOutput.PredictorInfo>, so each element is parsed by the adapter
          // Moshi resolves for PredictorInfo, and a JSON null gives a null list rather than an
          // empty one.
          predictorInfoList = nullableMutableListOfPredictorInfoAdapter.fromJson(reader)
          predictorInfoList_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 构建目标对象并应用解析到的字段（保留字段缺失时的默认值）。
    val result = PredictorHistoryAndListOutput.PredictorHistoryData()
    result.roundAll = if (roundAll_set) roundAll else result.roundAll
    result.roundNow = if (roundNow_set) roundNow else result.roundNow
    // For example {"roundAll":"3"} sets roundAll to "3" and leaves roundNow and predictorInfoList
    // as the constructor set them.
    result.predictorInfoList = if (predictorInfoList_set) predictorInfoList else
        result.predictorInfoList
    return result
  }

  /**
   * 将 [PredictorHistoryAndListOutput.PredictorHistoryData] 序列化为 JSON 并写入 JsonWriter。
   */
  override
      fun toJson(writer: JsonWriter, value_: PredictorHistoryAndListOutput.PredictorHistoryData?) {
    // Rejects null input; wrap the adapter with nullSafe() to write a nullable value.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roundAll")
    nullableStringAdapter.toJson(writer, value_.roundAll)
    writer.name("roundNow")
    nullableStringAdapter.toJson(writer, value_.roundNow)
    writer.name("predictorInfoList")
    nullableMutableListOfPredictorInfoAdapter.toJson(writer, value_.predictorInfoList)
    writer.endObject()
  }

  /**
   * 72 = 21 for GeneratedJsonAdapter( + 50 characters of the dotted nested class name + 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("PredictorHistoryAndListOutput.PredictorHistoryData").
          append(')') }
}
