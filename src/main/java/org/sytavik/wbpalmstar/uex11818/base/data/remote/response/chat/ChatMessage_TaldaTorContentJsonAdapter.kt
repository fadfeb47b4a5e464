/*
 * Converts JSON objects to and from TaldaTorContent through Moshi, using sub-adapters fetched once
 * in the constructor and shared by both directions. fromJson walks the object's keys, keeps each
 * recognised value together with a flag saying the key was present, and only after the whole
 * object is consumed does it copy those values onto a fresh instance. toJson writes all six keys
 * in a fixed order, whatever their values.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage.TaldaTorContent
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage.TaldaTorContent.PlayInfo

/**
 * Builds a TaldaTorContent with its no-arg constructor, then sets only the properties whose keys
 * appeared in the JSON.
 */
class ChatMessage_TaldaTorContentJsonAdapter(moshi: Moshi) : JsonAdapter<TaldaTorContent>() {
  /**
   * selectName returns the position of a name in this list, and fromJson's when branches 0 to 5
   * rely on that order, so a reordered or inserted name would route values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gameId", "platCode", "totalBet",
      "totalBetMoney", "turnNum", "playInfoList")

  /**
   * One boxed Int adapter serves both gameId and totalBet, and the boxed type lets JSON null be
   * read and written as Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gameId")

  /**
   * Shared by platCode and turnNum.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "platCode")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "totalBetMoney")

  private val mutableListOfPlayInfoAdapter: JsonAdapter<MutableList<TaldaTorContent.PlayInfo>> =
      moshi.adapter(Types.newParameterizedType(
      List::class.java, PlayInfo::class.java), emptySet(), "playInfoList")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ChatMessage.TaldaTorContent").append(')') }

  override fun fromJson(reader: JsonReader): TaldaTorContent {
    reader.beginObject()
    var gameId: Int? = null
    // The _set flags tell an explicit null from a missing key: {"gameId": null} writes null over
    // the default, while a JSON object without gameId keeps the default.
    var gameId_set = false
    var platCode: String? = null
    var platCode_set = false
    var totalBet: Int? = null
    var totalBet_set = false
    var totalBetMoney: Double? = null
    var totalBetMoney_set = false
    var turnNum: String? = null
    var turnNum_set = false
    // Unlike the other properties, playInfoList needs no flag, because a JSON null for it throws
    // rather than being stored.
    var playInfoList: MutableList<TaldaTorContent.PlayInfo>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gameId = nullableIntAdapter.fromJson(reader)
          gameId_set = true
        }
        1 -> {
          platCode = nullableStringAdapter.fromJson(reader)
          platCode_set = true
        }
        2 -> {
          totalBet = nullableIntAdapter.fromJson(reader)
          totalBet_set = true
        }
        3 -> {
          totalBetMoney = nullableDoubleAdapter.fromJson(reader)
          totalBetMoney_set = true
        }
        4 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          turnNum_set = true
        }
        // An explicit null array fails with a JsonDataException naming the field and the reader's
        // path.
        5 -> playInfoList = mutableListOfPlayInfoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("playInfoList", "playInfoList", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = TaldaTorContent()
    if (gameId_set) {
      result.gameId = gameId
    }
    if (platCode_set) {
      result.platCode = platCode
    }
    if (totalBet_set) {
      result.totalBet = totalBet
    }
    if (totalBetMoney_set) {
      result.totalBetMoney = totalBetMoney
    }
    if (turnNum_set) {
      result.turnNum = turnNum
    }
    // When the key was absent, the list created by the no-arg constructor is kept.
    result.playInfoList = playInfoList ?: result.playInfoList
    return result
  }

  override fun toJson(writer: JsonWriter, value_: TaldaTorContent?) {
    if (value_ == null) {
      // Top-level nulls are rejected here, so callers that may pass null must use the nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameId")
    nullableIntAdapter.toJson(writer, value_.gameId)
    writer.name("platCode")
    nullableStringAdapter.toJson(writer, value_.platCode)
    writer.name("totalBet")
    nullableIntAdapter.toJson(writer, value_.totalBet)
    writer.name("totalBetMoney")
    nullableDoubleAdapter.toJson(writer, value_.totalBetMoney)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("playInfoList")
    mutableListOfPlayInfoAdapter.toJson(writer, value_.playInfoList)
    writer.endObject()
  }
}
