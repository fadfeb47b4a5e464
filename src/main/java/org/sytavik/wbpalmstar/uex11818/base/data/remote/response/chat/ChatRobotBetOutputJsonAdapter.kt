/*
 * Converts ChatRobotBetOutput to and from JSON, with betEndTime as a nullable string. The lists
 * ballNums5, ballNums6 and ballNums7 are all read through one shared list-of-BallNumsList adapter.
 * The string uses a presence flag, so an explicit null is stored. The lists reject a JSON null
 * outright and fall back to the object's own list when their key is missing. toJson writes all
 * four keys in reading order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatRobotBetOutputJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRobotBetOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("betEndTime", "ballNums5",
      "ballNums6", "ballNums7")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "betEndTime")

  /**
   * The parameterized MutableList<BallNumsList> type lets Moshi assemble a list adapter from the
   * element adapter; all three ballNums keys share it.
   */
  private val mutableListOfBallNumsListAdapter: JsonAdapter<MutableList<ChatRobotBetOutput.BallNumsList>>
      = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      ChatRobotBetOutput.BallNumsList::class.java), emptySet(), "ballNums5")

  /**
   * 40 is the exact length: 21 for the prefix, 18 for the type name, 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ChatRobotBetOutput").append(')') }

  override fun fromJson(reader: JsonReader): ChatRobotBetOutput {
    var betEndTime: String? = null
    // Null here means the key was not seen; because a JSON null throws below, no other case leaves
    // these null after the loop.
    var ballNums5: MutableList<ChatRobotBetOutput.BallNumsList>? = null
    var ballNums6: MutableList<ChatRobotBetOutput.BallNumsList>? = null
    var ballNums7: MutableList<ChatRobotBetOutput.BallNumsList>? = null
    var betEndTime_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          betEndTime = nullableStringAdapter.fromJson(reader)
          betEndTime_set = true
        }
        // An explicit JSON null for a list raises a JsonDataException naming the property and the
        // reader's path instead of storing null.
        1 -> ballNums5 = mutableListOfBallNumsListAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ballNums5", "ballNums5", reader)
        2 -> ballNums6 = mutableListOfBallNumsListAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ballNums6", "ballNums6", reader)
        3 -> ballNums7 = mutableListOfBallNumsListAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ballNums7", "ballNums7", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ChatRobotBetOutput()
    if (betEndTime_set) {
      result.betEndTime = betEndTime
    }
    // The Elvis keeps the constructor's list when the key was missing, e.g. input {"ballNums6":[]}
    // replaces only ballNums6 and leaves ballNums5 and ballNums7 as constructed.
    result.ballNums5 = ballNums5 ?: result.ballNums5
    result.ballNums6 = ballNums6 ?: result.ballNums6
    result.ballNums7 = ballNums7 ?: result.ballNums7
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ChatRobotBetOutput?) {
    // A null object is refused here; nullSafe is needed to write nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("betEndTime")
    nullableStringAdapter.toJson(writer, value_.betEndTime)
    writer.name("ballNums5")
    mutableListOfBallNumsListAdapter.toJson(writer, value_.ballNums5)
    writer.name("ballNums6")
    mutableListOfBallNumsListAdapter.toJson(writer, value_.ballNums6)
    writer.name("ballNums7")
    mutableListOfBallNumsListAdapter.toJson(writer, value_.ballNums7)
    writer.endObject()
  }
}
