/*
 * Converts LiveFixture objects to and from a JSON object of eight keys. fromJson reads the keys in
 * any order into locals and clears one bit of a mask for each key it meets. It then uses the plain
 * constructor when every key appeared, or else a reflective constructor that lets LiveFixture
 * apply its defaults for absent keys. That constructor is looked up once and kept for later calls,
 * and toJson always writes all eight keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveFixtureJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LiveFixture>() {
  /**
   * The position of each name here is the case number fromJson matches on, so reordering this list
   * means reordering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("matchId", "homeTeamName",
      "awayTeamName", "startTime", "streamUrl", "betCount", "sbtyLeagueKey", "sbtyMatchId")

  /**
   * This one string adapter serves all six string keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "matchId")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "startTime")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "betCount")

  /**
   * Filled on the first call that needs defaults. It is volatile so other threads see it, and a
   * race only means the constructor is looked up more than once.
   */
  @Volatile
  private var constructorRef: Constructor<LiveFixture>? = null

  override fun fromJson(reader: JsonReader): LiveFixture {
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: Long? = null
    var result4: String? = null
    var result5: Int? = null
    var result6: String? = null
    var result7: String? = null
    // Starts with all bits set, and bit n is cleared when the key at options index n is read, even
    // if its value is null. So an explicit null is passed on rather than replaced by a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values, and a repeated known key overwrites
          // the earlier value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          result2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          result3 = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          result4 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          result5 = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          result6 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          result7 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
      }
    }
    reader.endObject()
    // Reading all eight keys clears the low eight bits, leaving 0xffffff00.
    return if (mask0 == 0xffffff00.toInt()) {
      LiveFixture(
        matchId = result0,
        homeTeamName = result1,
        awayTeamName = result2,
        startTime = result3,
        streamUrl = result4,
        betCount = result5,
        sbtyLeagueKey = result6,
        sbtyMatchId = result7
      )
    } else {
      // For example, a body with only matchId and betCount gives 0xffffffde, and the set bits 1 to
      // 4, 6 and 7 make the constructor use LiveFixture's defaults for those parameters. The
      // trailing Int and marker types select the constructor that accepts this mask.
      val localConstructor: Constructor<LiveFixture> = this.constructorRef ?:
          LiveFixture::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Long::class.javaObjectType, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(result0, result1, result2, result3, result4, result5, result6,
          result7, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: LiveFixture?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("matchId")
    nullableStringAdapter.toJson(writer, value_.matchId)
    writer.name("homeTeamName")
    nullableStringAdapter.toJson(writer, value_.homeTeamName)
    writer.name("awayTeamName")
    nullableStringAdapter.toJson(writer, value_.awayTeamName)
    writer.name("startTime")
    nullableLongAdapter.toJson(writer, value_.startTime)
    writer.name("streamUrl")
    nullableStringAdapter.toJson(writer, value_.streamUrl)
    writer.name("betCount")
    nullableIntAdapter.toJson(writer, value_.betCount)
    writer.name("sbtyLeagueKey")
    nullableStringAdapter.toJson(writer, value_.sbtyLeagueKey)
    writer.name("sbtyMatchId")
    nullableStringAdapter.toJson(writer, value_.sbtyMatchId)
    writer.endObject()
  }

  /**
   * 33 is the exact length: 21 for "GeneratedJsonAdapter(", 11 for the type name and one for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LiveFixture").append(')')
  }
}
