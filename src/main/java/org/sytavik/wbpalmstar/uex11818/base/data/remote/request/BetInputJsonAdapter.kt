/*
 * Moshi adapter for BetInput, which carries a string map under "keyValuePair" next to six
 * top-level fields: token, turnNum, totalNums and totalMoney as strings, and betSrc and gameId as
 * nullable integers. Reading collects each known key into a local and applies it to a new BetInput
 * afterwards. Writing visits all seven names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BetInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetInput>() {
  /**
   * Index order matters: 0 is keyValuePair and 6 is totalMoney, matching the cases in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keyValuePair", "token", "betSrc",
      "turnNum", "gameId", "totalNums", "totalMoney")

  private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "bodyParams")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "token")

  /**
   * This is the boxed Integer type, so a JSON null for betSrc or gameId is read as null instead of
   * throwing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "betSrc")

  /**
   * 30 is 21 prefix characters, 8 for "BetInput" and one parenthesis.
   */
  override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("BetInput").append(')') }

  override fun fromJson(reader: JsonReader): BetInput {
    var bodyParams: Map<String, String>? = null
    var token: String? = null
    var betSrc: Int? = null
    var turnNum: String? = null
    var gameId: Int? = null
    var totalNums: String? = null
    var totalMoney: String? = null
    // bodyParams has no flag because a null map throws. The flags let a present-but-null token or
    // betSrc overwrite the default, while an absent key leaves the default in place.
    var tokenSet = false
    var betSrcSet = false
    var turnNumSet = false
    var gameIdSet = false
    var totalNumsSet = false
    var totalMoneySet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null map throws JsonDataException naming both bodyParams and keyValuePair.
          bodyParams = mapOfStringNullableStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("bodyParams", "keyValuePair", reader)
        }
        1 -> {
          token = nullableStringAdapter.fromJson(reader)
          tokenSet = true
        }
        2 -> {
          betSrc = nullableIntAdapter.fromJson(reader)
          betSrcSet = true
        }
        3 -> {
          turnNum = nullableStringAdapter.fromJson(reader)
          turnNumSet = true
        }
        4 -> {
          gameId = nullableIntAdapter.fromJson(reader)
          gameIdSet = true
        }
        5 -> {
          totalNums = nullableStringAdapter.fromJson(reader)
          totalNumsSet = true
        }
        6 -> {
          totalMoney = nullableStringAdapter.fromJson(reader)
          totalMoneySet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped along with their whole value, including any nested object, so
          // the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BetInput().apply {
      // If keyValuePair never appeared, the new instance keeps its own default map.
      this.bodyParams = bodyParams ?: this.bodyParams
      if (tokenSet) {
        this.token = token
      }
      if (betSrcSet) {
        this.betSrc = betSrc
      }
      if (turnNumSet) {
        this.turnNum = turnNum
      }
      if (gameIdSet) {
        this.gameId = gameId
      }
      if (totalNumsSet) {
        this.totalNums = totalNums
      }
      if (totalMoneySet) {
        this.totalMoney = totalMoney
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: BetInput?) {
    // A top-level null must go through nullSafe(); this adapter writes only objects.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyValuePair")
    mapOfStringNullableStringAdapter.toJson(writer, value_.bodyParams)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("betSrc")
    nullableIntAdapter.toJson(writer, value_.betSrc)
    writer.name("turnNum")
    nullableStringAdapter.toJson(writer, value_.turnNum)
    writer.name("gameId")
    nullableIntAdapter.toJson(writer, value_.gameId)
    writer.name("totalNums")
    nullableStringAdapter.toJson(writer, value_.totalNums)
    writer.name("totalMoney")
    nullableStringAdapter.toJson(writer, value_.totalMoney)
    writer.endObject()
  }
}
