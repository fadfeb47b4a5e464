/*
 * Converts ChaseRecordInput, a set of paging, time-range, game and status filters, to and from a
 * JSON object. Every field is optional: fromJson records which keys were present, and then copies
 * only those onto a default ChaseRecordInput. An explicit null overwrites the default, while a
 * missing key keeps it. toJson always writes all six keys in the order below.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChaseRecordInputJsonAdapter(moshi: Moshi) : JsonAdapter<ChaseRecordInput>() {

  /**
   * The index of each name is its branch in fromJson: page is 0, pageSize 1, startTime 2, endTime
   * 3, gameId 4 and status 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("page", "pageSize", "startTime",
      "endTime", "gameId", "status")

  /**
   * javaObjectType asks for the boxed Integer adapter, which accepts a JSON null; page, pageSize
   * and status all share it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "page")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startTime")

  override fun fromJson(reader: JsonReader): ChaseRecordInput {
    var page: Int? = null
    var pageSize: Int? = null
    var startTime: String? = null
    var endTime: String? = null
    var gameId: String? = null
    var status: Int? = null

    // These flags keep "key absent" apart from "key present with null", because both leave the
    // value variable null.
    var isSetPage = false
    var isSetPageSize = false
    var isSetStartTime = false
    var isSetEndTime = false
    var isSetGameId = false
    var isSetStatus = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // For example, {"page":2} sets page to 2 and isSetPage to true, and pageSize stays unset
          // so its default survives.
          page = nullableIntAdapter.fromJson(reader)
          isSetPage = true
        }
        1 -> {
          pageSize = nullableIntAdapter.fromJson(reader)
          isSetPageSize = true
        }
        2 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          isSetStartTime = true
        }
        3 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          isSetEndTime = true
        }
        4 -> {
          gameId = nullableStringAdapter.fromJson(reader)
          isSetGameId = true
        }
        5 -> {
          status = nullableIntAdapter.fromJson(reader)
          isSetStatus = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    val input = ChaseRecordInput()
    // Only the fields whose keys appeared are assigned, so the constructor defaults apply to every
    // key not present.
    if (isSetPage) {
      input.page = page
    }
    if (isSetPageSize) {
      input.pageSize = pageSize
    }
    if (isSetStartTime) {
      input.startTime = startTime
    }
    if (isSetEndTime) {
      input.endTime = endTime
    }
    if (isSetGameId) {
      input.gameId = gameId
    }
    if (isSetStatus) {
      input.status = status
    }
    return input
  }

  override fun toJson(writer: JsonWriter, value_: ChaseRecordInput?) {
    // Null input is rejected; wrap the adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page")
    nullableIntAdapter.toJson(writer, value_.page)
    writer.name("pageSize")
    nullableIntAdapter.toJson(writer, value_.pageSize)
    writer.name("startTime")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("endTime")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("gameId")
    nullableStringAdapter.toJson(writer, value_.gameId)
    writer.name("status")
    nullableIntAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(" + "ChaseRecordInput" + ")"
  }
}
