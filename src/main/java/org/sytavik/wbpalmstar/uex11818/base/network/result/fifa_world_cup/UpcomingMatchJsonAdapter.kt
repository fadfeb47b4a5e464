/*
 * Converts JSON objects to UpcomingMatch values and back with Moshi. fromJson reads the 18 known
 * keys into local nullable variables and clears one bit of a mask for each key it meets. It then
 * builds the object in one of two ways: the plain constructor when every key was present, or a
 * cached synthetic constructor that fills absent parameters with their declared defaults. toJson
 * writes the same 18 names in the same fixed order. The three delegate adapters and the cached
 * constructor are the only state kept between calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpcomingMatchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpcomingMatch>() {
  /**
   * The index of each name is its case number in fromJson and also its bit position in the mask
   * (index i clears bit 1 shl i), so this order must match both the when branches and the
   * constructor parameter order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("groupCode", "groupName",
      "matchId", "startTime", "homeName", "homeIcon", "awayName", "awayIcon", "status",
      "sbtyLeagueKey", "sbtyMatchId", "homeScore", "awayScore", "tag", "homeShortName",
      "awayShortName", "homeEnSortName", "awayEnSortName")

  /**
   * One nullable String delegate serves all 15 string keys, so a JSON null comes back as null
   * instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "groupCode")

  /**
   * Boxed Long type so startTime can hold null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "startTime")

  /**
   * Shared by status and tag, and boxed so either can be null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "status")

  /**
   * The synthetic defaults constructor is found by reflection when first needed and kept for later
   * calls. The field is volatile so a reference stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<UpcomingMatch>? = null

  override fun fromJson(reader: JsonReader): UpcomingMatch {
    // All bits start set, which means every parameter takes its default. Each key that is read
    // clears its own bit.
    var _mask = -1
    reader.beginObject()

    var groupCode: String? = null
    var groupName: String? = null
    var matchId: String? = null
    var startTime: Long? = null
    var homeName: String? = null
    var homeIcon: String? = null
    var awayName: String? = null
    var awayIcon: String? = null
    var status: Int? = null
    var sbtyLeagueKey: String? = null
    var sbtyMatchId: String? = null
    var homeScore: String? = null
    var awayScore: String? = null
    var tag: Int? = null
    var homeShortName: String? = null
    var awayShortName: String? = null
    var homeEnSortName: String? = null
    var awayEnSortName: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          groupCode = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null overrides the
          // parameter default while an absent key keeps it.
          _mask = _mask and 0x1.inv()
        }
        1 -> {
          groupName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x2.inv()
        }
        2 -> {
          matchId = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x4.inv()
        }
        3 -> {
          startTime = nullableLongAdapter.fromJson(reader)
          _mask = _mask and 0x8.inv()
        }
        4 -> {
          homeName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x10.inv()
        }
        5 -> {
          homeIcon = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x20.inv()
        }
        6 -> {
          awayName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x40.inv()
        }
        7 -> {
          awayIcon = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x80.inv()
        }
        8 -> {
          status = nullableIntAdapter.fromJson(reader)
          _mask = _mask and 0x100.inv()
        }
        9 -> {
          sbtyLeagueKey = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x200.inv()
        }
        10 -> {
          sbtyMatchId = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x400.inv()
        }
        11 -> {
          homeScore = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x800.inv()
        }
        12 -> {
          awayScore = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x1000.inv()
        }
        13 -> {
          tag = nullableIntAdapter.fromJson(reader)
          _mask = _mask and 0x2000.inv()
        }
        14 -> {
          homeShortName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x4000.inv()
        }
        15 -> {
          awayShortName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x8000.inv()
        }
        16 -> {
          homeEnSortName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x10000.inv()
        }
        17 -> {
          awayEnSortName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x20000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only call the constructor if it not using the default mask argument
    if (_mask == 0xfffc0000.toInt()) {
      // This is reached only when every one of the 18 keys was present, because 0xfffc0000 is -1
      // with bits 0 to 17 cleared, so every argument comes from the JSON.
      return UpcomingMatch(
          groupCode = groupCode,
          groupName = groupName,
          matchId = matchId,
          startTime = startTime,
          homeName = homeName,
          homeIcon = homeIcon,
          awayName = awayName,
          awayIcon = awayIcon,
          status = status,
          sbtyLeagueKey = sbtyLeagueKey,
          sbtyMatchId = sbtyMatchId,
          homeScore = homeScore,
          awayScore = awayScore,
          tag = tag,
          homeShortName = homeShortName,
          awayShortName = awayShortName,
          homeEnSortName = homeEnSortName,
          awayEnSortName = awayEnSortName
      )
    }

    // Reads the volatile field once into a local so the rest of the method works with one
    // consistent value.
    var constructorRef = constructorRef
    if (constructorRef == null) {
      // The parameter list is the 18 declared types in order, followed by an Int defaults mask and
      // the marker type, which is the shape of the Kotlin synthetic defaults constructor.
      constructorRef =
          UpcomingMatch::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Long::class.javaObjectType, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    // Example: JSON with only groupCode and matchId gives a mask of -1 with 0x1 and 0x4 cleared,
    // that is 0xFFFFFFFA. The 16 bits still set make those parameters take their declared
    // defaults, and the nulls passed for them are ignored. The final null fills the marker slot.
    return constructorRef.newInstance(
        groupCode,
        groupName,
        matchId,
        startTime,
        homeName,
        homeIcon,
        awayName,
        awayIcon,
        status,
        sbtyLeagueKey,
        sbtyMatchId,
        homeScore,
        awayScore,
        tag,
        homeShortName,
        awayShortName,
        homeEnSortName,
        awayEnSortName,
        _mask,
        null
    )
  }

  /**
   * Writes every property under its JSON name, in the same order as options. Null properties go
   * through the nullable delegates, so whether they appear in the output depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: UpcomingMatch?) {
    // A null root is rejected here and has to be handled by a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groupCode")
    nullableStringAdapter.toJson(writer, value_.groupCode)

    writer.name("groupName")
    nullableStringAdapter.toJson(writer, value_.groupName)

    writer.name("matchId")
    nullableStringAdapter.toJson(writer, value_.matchId)

    writer.name("startTime")
    nullableLongAdapter.toJson(writer, value_.startTime)

    writer.name("homeName")
    nullableStringAdapter.toJson(writer, value_.homeName)

    writer.name("homeIcon")
    nullableStringAdapter.toJson(writer, value_.homeIcon)

    writer.name("awayName")
    nullableStringAdapter.toJson(writer, value_.awayName)

    writer.name("awayIcon")
    nullableStringAdapter.toJson(writer, value_.awayIcon)

    writer.name("status")
    nullableIntAdapter.toJson(writer, value_.status)

    writer.name("sbtyLeagueKey")
    nullableStringAdapter.toJson(writer, value_.sbtyLeagueKey)

    writer.name("sbtyMatchId")
    nullableStringAdapter.toJson(writer, value_.sbtyMatchId)

    writer.name("homeScore")
    nullableStringAdapter.toJson(writer, value_.homeScore)

    writer.name("awayScore")
    nullableStringAdapter.toJson(writer, value_.awayScore)

    writer.name("tag")
    nullableIntAdapter.toJson(writer, value_.tag)

    writer.name("homeShortName")
    nullableStringAdapter.toJson(writer, value_.homeShortName)

    writer.name("awayShortName")
    nullableStringAdapter.toJson(writer, value_.awayShortName)

    writer.name("homeEnSortName")
    nullableStringAdapter.toJson(writer, value_.homeEnSortName)

    writer.name("awayEnSortName")
    nullableStringAdapter.toJson(writer, value_.awayEnSortName)

    writer.endObject()
  }

  /**
   * Yields GeneratedJsonAdapter(UpcomingMatch) for readable logs and error messages.
   */
  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(")
    append("UpcomingMatch")
    append(')')
  }
}
