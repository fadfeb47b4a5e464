/*
 * Converts QuestStatusData to and from a JSON object with Moshi. Reading walks the object's names,
 * matches each against a fixed option list, and stores the value in a local variable. Unknown
 * names are skipped, and once the object closes the collected values build the result. Writing
 * emits all six fields in the same fixed order. Two shared adapters cover the four nullable Long
 * fields and the two nullable String fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class QuestStatusDataJsonAdapter(moshi: Moshi) : JsonAdapter<QuestStatusData>() {
  /**
   * selectName returns a name's position in this list, so the numbered branches in fromJson must
   * keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deliverStatus", "recordId",
      "rewardId", "status", "recordIdV2", "rewardIdV2")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "deliverStatus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "recordIdV2")

  /**
   * The capacity 37 equals the output length: "GeneratedJsonAdapter(" has 21 characters,
   * "QuestStatusData" 15 and ")" 1.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("QuestStatusData").append(')') }

  public override fun fromJson(reader: JsonReader): QuestStatusData {
    // A field missing from the JSON keeps its null default.
    var deliverStatus: Long? = null
    var recordId: Long? = null
    var rewardId: Long? = null
    var status: Long? = null
    var recordIdV2: String? = null
    var rewardIdV2: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a name appears twice, the later value overwrites the earlier one.
        0 -> deliverStatus = nullableLongAdapter.fromJson(reader)
        1 -> recordId = nullableLongAdapter.fromJson(reader)
        2 -> rewardId = nullableLongAdapter.fromJson(reader)
        3 -> status = nullableLongAdapter.fromJson(reader)
        4 -> recordIdV2 = nullableStringAdapter.fromJson(reader)
        5 -> rewardIdV2 = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return QuestStatusData(
        deliverStatus = deliverStatus,
        recordId = recordId,
        rewardId = rewardId,
        status = status,
        recordIdV2 = recordIdV2,
        rewardIdV2 = rewardIdV2
    )
  }

  public override fun toJson(writer: JsonWriter, value_: QuestStatusData?) {
    // A null value fails here rather than writing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The writer's null handling decides whether fields holding null keep their names in the
    // output.
    writer.beginObject()
    writer.name("deliverStatus")
    nullableLongAdapter.toJson(writer, value_.deliverStatus)
    writer.name("recordId")
    nullableLongAdapter.toJson(writer, value_.recordId)
    writer.name("rewardId")
    nullableLongAdapter.toJson(writer, value_.rewardId)
    writer.name("status")
    nullableLongAdapter.toJson(writer, value_.status)
    writer.name("recordIdV2")
    nullableStringAdapter.toJson(writer, value_.recordIdV2)
    writer.name("rewardIdV2")
    nullableStringAdapter.toJson(writer, value_.rewardIdV2)
    writer.endObject()
  }
}
