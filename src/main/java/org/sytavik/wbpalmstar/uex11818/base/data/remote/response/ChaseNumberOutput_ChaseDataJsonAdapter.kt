/*
 * Reads and writes ChaseNumberOutput.ChaseData objects for Moshi, one key at a time, using three
 * adapters shared across its nine properties: one for Int, one for String and one for Long.
 * fromJson collects values into local variables, then applies only the keys that appeared onto a
 * new ChaseData. toJson emits all nine keys in the order of the options list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseData

class ChaseNumberOutput_ChaseDataJsonAdapter(moshi: Moshi) : JsonAdapter<ChaseData>() {
  /**
   * Index order defines the when branches below: id is 0 and serverTime is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "gameId", "turnNum",
      "betStartTime", "betEndTime", "openTime", "turnDate", "remark", "serverTime")

  /**
   * Shared by id and gameId. A fractional number, or a value beyond the Int range such as
   * 3000000000, makes reading fail with a JsonDataException.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "turnNum")

  /**
   * One Long adapter serves betStartTime, betEndTime, openTime, turnDate and serverTime. The key
   * passed here only labels error messages.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "betStartTime")

  override fun fromJson(reader: JsonReader): ChaseData {
    var id: Int? = null
    // The flag separates an explicit null, which is stored, from a missing key, which keeps the
    // ChaseData default.
    var id_set = false
    var gameId: Int? = null
    var gameId_set = false
    var turnNum: String? = null
    var turnNum_set = false
    var betStartTime: Long? = null
    var betStartTime_set = false
    var betEndTime: Long? = null
    var betEndTime_set = false
    var openTime: Long? = null
    var openTime_set = false
    var turnDate: Long? = null
    var turnDate_set = false
    var remark: String? = null
    var remark_set = false
    var serverTime: Long? = null
    var serverTime_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          gameId = nullableIntAdapter.fromJson(reader)
          gameId_set = true
        }
        2 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          turnNum_set = true
        }
        3 -> {
          betStartTime = nullableLongAdapter.fromJson(reader)
          betStartTime_set = true
        }
        4 -> {
          betEndTime = nullableLongAdapter.fromJson(reader)
          betEndTime_set = true
        }
        5 -> {
          openTime = nullableLongAdapter.fromJson(reader)
          openTime_set = true
        }
        6 -> {
          turnDate = nullableLongAdapter.fromJson(reader)
          turnDate_set = true
        }
        7 -> {
          remark = nullableStringAdapter.fromJson(reader)
          remark_set = true
        }
        8 -> {
          serverTime = nullableLongAdapter.fromJson(reader)
          serverTime_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped together with their whole value, including any nested objects
          // or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values are assigned only after endObject, so a failure partway through the input leaves no
    // partly filled ChaseData.
    val result = ChaseData()
    if (id_set) {
      result.id = id
    }
    if (gameId_set) {
      result.gameId = gameId
    }
    if (turnNum_set) {
      result.turnNum = turnNum
    }
    if (betStartTime_set) {
      result.betStartTime = betStartTime
    }
    if (betEndTime_set) {
      result.betEndTime = betEndTime
    }
    if (openTime_set) {
      result.openTime = openTime
    }
    if (turnDate_set) {
      result.turnDate = turnDate
    }
    if (remark_set) {
      result.remark = remark
    }
    if (serverTime_set) {
      result.serverTime = serverTime
    }
    return result
  }

  /**
   * Throws rather than writing null. Wrapping the adapter with nullSafe() deals with a null value
   * before this method runs.
   */
  override fun toJson(writer: JsonWriter, value_: ChaseData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are handed to the writer as null, so whether their keys appear depends on
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("gameId")
    nullableIntAdapter.toJson(writer, value_.gameId)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("betStartTime")
    nullableLongAdapter.toJson(writer, value_.betStartTime)
    writer.name("betEndTime")
    nullableLongAdapter.toJson(writer, value_.betEndTime)
    writer.name("openTime")
    nullableLongAdapter.toJson(writer, value_.openTime)
    writer.name("turnDate")
    nullableLongAdapter.toJson(writer, value_.turnDate)
    writer.name("remark")
    nullableStringAdapter.toJson(writer, value_.remark)
    writer.name("serverTime")
    nullableLongAdapter.toJson(writer, value_.serverTime)
    writer.endObject()
  }

  /**
   * Capacity 49 matches the result: 21 for the prefix, 27 for the nested type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("ChaseNumberOutput.ChaseData").append(')') }
}
