/*
 * Reads and writes ReturnEventRewardLog with Moshi, using the same single-pass key matching as the
 * other adapters here. The three String fields are optional. rewardStatus is required: fromJson
 * throws a JsonDataException when it comes back null or is missing, so a reward log is never built
 * without a status.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReturnEventRewardLogJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReturnEventRewardLog>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "prizeType", "prizeSpec",
      "rewardStatus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "id")

  /**
   * Int adapter for the required rewardStatus.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(),
      "rewardStatus")

  override fun fromJson(reader: JsonReader): ReturnEventRewardLog {
    var id: String? = null
    var prizeType: String? = null
    var prizeSpec: String? = null
    var rewardStatus: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> prizeType = nullableStringAdapter.fromJson(reader)
        2 -> prizeSpec = nullableStringAdapter.fromJson(reader)
        // A null result from the Int adapter becomes an unexpectedNull error naming rewardStatus
        // instead of being stored.
        3 -> rewardStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewardStatus",
            "rewardStatus", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves rewardStatus null, and missingProperty reports it:
    // {"id":"7"} fails, while {"rewardStatus":4} builds with all three strings null.
    return ReturnEventRewardLog(
        id = id,
        prizeType = prizeType,
        prizeSpec = prizeSpec,
        rewardStatus = rewardStatus ?: throw Util.missingProperty("rewardStatus", "rewardStatus",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReturnEventRewardLog?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("prizeType")
    nullableStringAdapter.toJson(writer, value_.prizeType)
    writer.name("prizeSpec")
    nullableStringAdapter.toJson(writer, value_.prizeSpec)
    writer.name("rewardStatus")
    intAdapter.toJson(writer, value_.rewardStatus)
    writer.endObject()
  }

  /**
   * The capacity of 42 equals 21 + 20 + 1 label characters.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ReturnEventRewardLog").append(')')
  }
}
