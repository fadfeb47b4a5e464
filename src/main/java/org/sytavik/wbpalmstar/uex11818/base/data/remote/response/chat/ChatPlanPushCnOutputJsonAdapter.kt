/*
 * Converts JSON objects to and from ChatPlanPushCnOutput through Moshi. fromJson rejects explicit
 * nulls, and for each key it reads it clears one bit in mask0. If all seven keys arrived, it calls
 * the primary constructor. Otherwise it reflectively calls Kotlin's synthetic defaults constructor
 * with the mask, so absent properties take their declared defaults. That constructor is looked up
 * once and cached in constructorRef; toJson simply writes all seven keys in order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatPlanPushCnOutputJsonAdapter(moshi: Moshi) : JsonAdapter<ChatPlanPushCnOutput>() {
  /**
   * Index i here is both the when branch that reads the key and the mask0 bit it clears, so the
   * order must match the constructor's parameter order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gameId", "gameName",
      "gameCateCode", "turnDate", "turnNum", "betEndTime", "lotteryProjects")

  /**
   * One non-null String adapter serves all six string properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "gameId")

  private val listOfLotteryCnProjectAdapter: JsonAdapter<List<LotteryCnProject>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LotteryCnProject::class.java),
      emptySet(), "lotteryProjects")

  /**
   * Volatile so a lookup done on one thread is seen by others; two concurrent first calls may each
   * do the lookup, and either result works.
   */
  @Volatile
  private var constructorRef: Constructor<ChatPlanPushCnOutput>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ChatPlanPushCnOutput").append(')') }

  override fun fromJson(reader: JsonReader): ChatPlanPushCnOutput {
    var gameId: String? = null
    var gameName: String? = null
    var gameCateCode: String? = null
    var turnDate: String? = null
    var turnNum: String? = null
    var betEndTime: String? = null
    var lotteryProjects: List<LotteryCnProject>? = null
    // Starts as all ones; a set bit i means parameter i was not found in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null fails here, while an absent key falls back to the default "".
          gameId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameId", "gameId",
              reader)
          // Clears bit 0; for example mask0 goes from -1 (0xffffffff) to 0xfffffffe.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          gameName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameName",
              "gameName", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          gameCateCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameCateCode",
              "gameCateCode", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          turnDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("turnDate",
              "turnDate", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          turnNum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("turnNum", "turnNum",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          betEndTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("betEndTime",
              "betEndTime", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          lotteryProjects = listOfLotteryCnProjectAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("lotteryProjects", "lotteryProjects", reader)
          // Clears bit 6 (0x40), the last of the seven parameter bits.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has the low seven bits clear, meaning every key was read. If turnDate and
    // betEndTime were missing, bits 3 and 5 stay set, mask0 is 0xffffffa8, and control takes the
    // reflective branch.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ChatPlanPushCnOutput(
          gameId = gameId as String,
          gameName = gameName as String,
          gameCateCode = gameCateCode as String,
          turnDate = turnDate as String,
          turnNum = turnNum as String,
          betEndTime = betEndTime as String,
          lotteryProjects = lotteryProjects as List<LotteryCnProject>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RestrictedApi")
      val localConstructor = this.constructorRef ?:
          ChatPlanPushCnOutput::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent properties are passed as null, and the constructor swaps in the default for every
      // parameter whose bit is still set in mask0; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          gameId,
          gameName,
          gameCateCode,
          turnDate,
          turnNum,
          betEndTime,
          lotteryProjects,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChatPlanPushCnOutput?) {
    if (value_ == null) {
      // Top-level nulls are rejected, so nullable values must go through the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameId")
    stringAdapter.toJson(writer, value_.gameId)
    writer.name("gameName")
    stringAdapter.toJson(writer, value_.gameName)
    writer.name("gameCateCode")
    stringAdapter.toJson(writer, value_.gameCateCode)
    writer.name("turnDate")
    stringAdapter.toJson(writer, value_.turnDate)
    writer.name("turnNum")
    stringAdapter.toJson(writer, value_.turnNum)
    writer.name("betEndTime")
    stringAdapter.toJson(writer, value_.betEndTime)
    writer.name("lotteryProjects")
    listOfLotteryCnProjectAdapter.toJson(writer, value_.lotteryProjects)
    writer.endObject()
  }
}
