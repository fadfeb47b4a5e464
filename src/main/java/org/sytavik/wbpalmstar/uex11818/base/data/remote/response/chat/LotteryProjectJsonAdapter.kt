/*
 * Converts between a JSON object and a LotteryProject, reading ten required string fields and one
 * nullable betEndTime. fromJson matches each key against options and holds the values in locals.
 * It then copies them onto a freshly constructed LotteryProject, so fields absent from the JSON
 * keep that object's defaults. toJson writes all eleven fields back in a fixed order through the
 * same two adapters. The when branches in fromJson depend on the index order of the names in
 * options.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 生成的 JsonAdapter：用于解析单个 [LotteryProject] 对象。
 *
 * 说明：
 * - 除 `betEndTime` 外的字段均按非空 String 读取，值为 null 时抛出异常。
 * - `betEndTime` 允许为 null，命中时需要保留 null 值。
 */
class LotteryProjectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LotteryProject>() {
  /**
   * JSON 字段选择器。
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "planNumberType",
      "turnNumType", "turnNumRange", "planNumber", "winStatus", "currentTurnSort", "turnNum",
      "isLong", "hintCount", "betEndTime")

  /** 通用字符串字段适配器：用于非空字符串字段读写。 */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /** 可空字符串适配器：用于 `betEndTime` 这一可能为 null 的字段。 */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "betEndTime")

  /**
   * 从 JsonReader 解析一个 [LotteryProject] 对象。
   *
   * 解析策略：
   * - 按 JSON 字段名逐个匹配并赋值到临时局部变量；
   * - 对非可空字段使用 `unexpectedNull` 做强校验；
   * - 读取完成后再写入目标对象，字段未出现时保留目标对象默认值。
   */
  override fun fromJson(reader: JsonReader): LotteryProject {
    // Null in these locals means the key never appeared, because a JSON null for any of these
    // fields throws before it is assigned.
    var id: String? = null
    var planNumberType: String? = null
    var turnNumType: String? = null
    var turnNumRange: String? = null
    var planNumber: String? = null
    var winStatus: String? = null
    var currentTurnSort: String? = null
    var turnNum: String? = null
    var isLong: String? = null
    var hintCount: String? = null
    var betEndTime: String? = null
    // betEndTime may legitimately be null, so this flag separates an explicit null from an absent
    // key.
    var betEndTime_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, so 0 is id and 10 is betEndTime, or -1
      // for a name not listed; a repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        // A null from the adapter becomes a JsonDataException naming the field and the reader
        // path, instead of a null reaching a non-null property.
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        1 -> planNumberType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("planNumberType", "planNumberType", reader)
        2 -> turnNumType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("turnNumType", "turnNumType", reader)
        3 -> turnNumRange = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("turnNumRange", "turnNumRange", reader)
        4 -> planNumber = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("planNumber", "planNumber", reader)
        5 -> winStatus = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("winStatus", "winStatus", reader)
        6 -> currentTurnSort = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("currentTurnSort", "currentTurnSort", reader)
        7 -> turnNum = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("turnNum", "turnNum", reader)
        8 -> isLong = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isLong", "isLong", reader)
        9 -> hintCount = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hintCount", "hintCount", reader)
        10 -> {
          betEndTime = nullableStringAdapter.fromJson(reader)
          betEndTime_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext/selectName would
          // land on the unread value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 构建目标对象并填充解析结果（字段缺失时保留默认值）。
    val result = LotteryProject()
    result.id = id ?: result.id
    result.planNumberType = planNumberType ?: result.planNumberType
    result.turnNumType = turnNumType ?: result.turnNumType
    result.turnNumRange = turnNumRange ?: result.turnNumRange
    result.planNumber = planNumber ?: result.planNumber
    result.winStatus = winStatus ?: result.winStatus
    result.currentTurnSort = currentTurnSort ?: result.currentTurnSort
    result.turnNum = turnNum ?: result.turnNum
    result.isLong = isLong ?: result.isLong
    result.hintCount = hintCount ?: result.hintCount
    // For example {"betEndTime": null} sets the flag and stores null over the default, while an
    // object with no betEndTime key keeps whatever LotteryProject() assigned.
    result.betEndTime = if (betEndTime_set) betEndTime else result.betEndTime
    return result
  }

  /**
   * 将 [LotteryProject] 序列化为 JSON 并写入 JsonWriter。
   */
  override fun toJson(writer: JsonWriter, value_: LotteryProject?) {
    // Null input is rejected here, so callers that may write a null LotteryProject must use
    // nullSafe() on this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("planNumberType")
    stringAdapter.toJson(writer, value_.planNumberType)
    writer.name("turnNumType")
    stringAdapter.toJson(writer, value_.turnNumType)
    writer.name("turnNumRange")
    stringAdapter.toJson(writer, value_.turnNumRange)
    writer.name("planNumber")
    stringAdapter.toJson(writer, value_.planNumber)
    writer.name("winStatus")
    stringAdapter.toJson(writer, value_.winStatus)
    writer.name("currentTurnSort")
    stringAdapter.toJson(writer, value_.currentTurnSort)
    writer.name("turnNum")
    stringAdapter.toJson(writer, value_.turnNum)
    writer.name("isLong")
    stringAdapter.toJson(writer, value_.isLong)
    writer.name("hintCount")
    stringAdapter.toJson(writer, value_.hintCount)
    writer.name("betEndTime")
    // A null betEndTime is written as a JSON null, and whether its name appears in the output
    // follows the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.betEndTime)
    writer.endObject()
  }

  /**
   * 36 is the exact length: 21 characters of GeneratedJsonAdapter( plus 14 for LotteryProject plus
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LotteryProject").append(')') }
}
