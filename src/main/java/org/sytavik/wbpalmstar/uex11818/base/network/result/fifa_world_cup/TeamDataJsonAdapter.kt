/*
 * Converts TeamData to and from a JSON object of six keys. fromJson gathers values by key into
 * locals along with a bitmask of which keys appeared. It uses the direct constructor when all six
 * are present and otherwise a cached reflective constructor that applies the defaults. toJson
 * always writes all six keys in order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TeamDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TeamData>() {
  /**
   * Positions 0 to 5 here must match the when branches and mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("groupCode", "groupName",
      "teamName", "teamIcon", "sort", "teamEnSortName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "groupCode")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sort")

  @Volatile
  private var constructorRef: Constructor<TeamData>? = null

  override fun fromJson(reader: JsonReader): TeamData {
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    var result4: Int? = null
    var result5: String? = null
    // Bit n is cleared once the key at options index n is read, and an explicit JSON null still
    // clears it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their values, and a later duplicate of a known key
          // replaces the earlier value.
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
          result3 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          result4 = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          result5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // When all six keys are read the low six bits are clear, giving 0xffffffc0.
    return if (mask0 == 0xffffffc0.toInt()) {
      TeamData(
        groupCode = result0,
        groupName = result1,
        teamName = result2,
        teamIcon = result3,
        sort = result4,
        teamEnSortName = result5
      )
    } else {
      // For example, a body with only teamName leaves 0xfffffffb, whose set bits mark the other
      // five parameters for TeamData's defaults. Those defaults are all null, so missing keys end
      // up null just as on the direct path.
      val localConstructor: Constructor<TeamData> = this.constructorRef ?:
          TeamData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(result0, result1, result2, result3, result4,
          result5, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TeamData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groupCode")
    nullableStringAdapter.toJson(writer, value_.groupCode)
    writer.name("groupName")
    nullableStringAdapter.toJson(writer, value_.groupName)
    writer.name("teamName")
    nullableStringAdapter.toJson(writer, value_.teamName)
    writer.name("teamIcon")
    nullableStringAdapter.toJson(writer, value_.teamIcon)
    writer.name("sort")
    nullableIntAdapter.toJson(writer, value_.sort)
    writer.name("teamEnSortName")
    nullableStringAdapter.toJson(writer, value_.teamEnSortName)
    writer.endObject()
  }

  /**
   * 30 is the exact length: 21 characters of prefix, 8 for "TeamData" and one for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("TeamData").append(')')
  }
}
