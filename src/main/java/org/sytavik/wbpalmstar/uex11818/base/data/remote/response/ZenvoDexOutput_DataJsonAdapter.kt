/*
 * Converts between JSON objects and ZenvoDexOutput.Data with Moshi, handing each of the eight
 * properties to an adapter that is resolved once from the supplied Moshi instance. fromJson reads
 * keys in any order and records which ones were present. It then builds a default Data and
 * overwrites only those properties, so an absent key keeps Data's own initial value while an
 * explicit JSON null replaces it with null. floatingJackpot is the only property that must not be
 * null in JSON. toJson writes all eight names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ZenvoDexOutput_DataJsonAdapter(moshi: Moshi) : JsonAdapter<ZenvoDexOutput.Data>() {
  /**
   * selectName returns a key's position in this list, so this order must match the when branches
   * in fromJson; the JSON key gameCategories feeds the property gameCatList.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gameCategories",
      "gameFirmMap", "hotGameData", "thirdDictMap", "floatingJackpot", "jackpotRecommend",
      "thirdDictVersion", "i18nNameMap")

  /**
   * The last argument is the property name that Moshi reports if it cannot build an adapter for
   * the type.
   */
  private val nullableListOfGameCategoryAdapter:
      JsonAdapter<List<ZenvoDexOutput.GameCategory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ZenvoDexOutput.GameCategory::class.java),
      emptySet(), "gameCatList")

  private val nullableMapOfStringGameFirmAdapter: JsonAdapter<Map<String, ZenvoDexOutput.GameFirm>?>
      = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      ZenvoDexOutput.GameFirm::class.java), emptySet(), "gameFirmMap")

  private val nullableListOfThirdDictAdapter:
      JsonAdapter<List<ZenvoDexOutput.ThirdDict>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ZenvoDexOutput.ThirdDict::class.java),
      emptySet(), "hotGameData")

  private val nullableMapOfStringListOfThirdDictAdapter:
      JsonAdapter<Map<String, List<ZenvoDexOutput.ThirdDict>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, ZenvoDexOutput.ThirdDict::class.java)),
      emptySet(), "thirdDictMap")

  /**
   * Its type is non-nullable, so fromJson checks its result against null instead of accepting it.
   */
  private val listOfFloatingJackpotAdapter: JsonAdapter<List<ZenvoDexOutput.FloatingJackpot>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ZenvoDexOutput.FloatingJackpot::class.java),
          emptySet(), "floatingJackpot")

  private val nullableMutableListOfThirdDictAdapter:
      JsonAdapter<MutableList<ZenvoDexOutput.ThirdDict>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, ZenvoDexOutput.ThirdDict::class.java),
      emptySet(), "jackpotRecommend")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "thirdDictVersion")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "i18nNameMap")

  /**
   * Capacity 42 is the exact length of "GeneratedJsonAdapter(ZenvoDexOutput.Data)": 21 + 20 + 1.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ZenvoDexOutput.Data").append(')')
      }

  /**
   * Each key's value goes into a local plus a Set flag, because a missing key and a key holding
   * JSON null both leave the local null and only the flag tells them apart.
   */
  override fun fromJson(reader: JsonReader): ZenvoDexOutput.Data {
    var gameCatList: List<ZenvoDexOutput.GameCategory>? = null
    var gameFirmMap: Map<String, ZenvoDexOutput.GameFirm>? = null
    var hotGameData: List<ZenvoDexOutput.ThirdDict>? = null
    var thirdDictMap: Map<String, List<ZenvoDexOutput.ThirdDict>>? = null
    var floatingJackpot: List<ZenvoDexOutput.FloatingJackpot>? = null
    var jackpotRecommend: MutableList<ZenvoDexOutput.ThirdDict>? = null
    var thirdDictVersion: String? = null
    var i18nNameMap: Map<String, String>? = null
    var gameCatListSet = false
    var gameFirmMapSet = false
    var hotGameDataSet = false
    var thirdDictMapSet = false
    var jackpotRecommendSet = false
    var thirdDictVersionSet = false
    var i18nNameMapSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key is not in options, and both its name and value are skipped so unknown
      // fields don't fail the parse; a repeated key is simply read again and the last value wins.
      when (reader.selectName(options)) {
        0 -> {
          gameCatList = nullableListOfGameCategoryAdapter.fromJson(reader)
          gameCatListSet = true
        }
        1 -> {
          gameFirmMap = nullableMapOfStringGameFirmAdapter.fromJson(reader)
          gameFirmMapSet = true
        }
        2 -> {
          hotGameData = nullableListOfThirdDictAdapter.fromJson(reader)
          hotGameDataSet = true
        }
        3 -> {
          thirdDictMap = nullableMapOfStringListOfThirdDictAdapter.fromJson(reader)
          thirdDictMapSet = true
        }
        4 -> {
          // An explicit null throws the JsonDataException built by Util.unexpectedNull; no Set
          // flag is kept because a non-null local already proves the key was present.
          floatingJackpot = listOfFloatingJackpotAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("floatingJackpot", "floatingJackpot", reader)
        }
        5 -> {
          jackpotRecommend = nullableMutableListOfThirdDictAdapter.fromJson(reader)
          jackpotRecommendSet = true
        }
        6 -> {
          thirdDictVersion = nullableStringAdapter.fromJson(reader)
          thirdDictVersionSet = true
        }
        7 -> {
          i18nNameMap = nullableMapOfStringStringAdapter.fromJson(reader)
          i18nNameMapSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Data needs a no-argument constructor whose initial values stand in for unseen keys; for
    // example {"thirdDictVersion":null} sets only thirdDictVersion, to null, and leaves the rest
    // as constructed.
    val result = ZenvoDexOutput.Data()
    if (gameCatListSet) result.gameCatList = gameCatList
    if (gameFirmMapSet) result.gameFirmMap = gameFirmMap
    if (hotGameDataSet) result.hotGameData = hotGameData
    if (thirdDictMapSet) result.thirdDictMap = thirdDictMap
    // Branch 4 throws on null, so floatingJackpot is null here only when the key was absent, and
    // then the constructed default is kept.
    result.floatingJackpot = floatingJackpot ?: result.floatingJackpot
    if (jackpotRecommendSet) result.jackpotRecommend = jackpotRecommend
    if (thirdDictVersionSet) result.thirdDictVersion = thirdDictVersion
    if (i18nNameMapSet) result.i18nNameMap = i18nNameMap
    return result
  }

  /**
   * A null Data is rejected, and wrapping with nullSafe() writes JSON null instead; JsonWriter
   * drops names with null values unless serializeNulls is enabled.
   */
  override fun toJson(writer: JsonWriter, value_: ZenvoDexOutput.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameCategories")
    nullableListOfGameCategoryAdapter.toJson(writer, value_.gameCatList)
    writer.name("gameFirmMap")
    nullableMapOfStringGameFirmAdapter.toJson(writer, value_.gameFirmMap)
    writer.name("hotGameData")
    nullableListOfThirdDictAdapter.toJson(writer, value_.hotGameData)
    writer.name("thirdDictMap")
    nullableMapOfStringListOfThirdDictAdapter.toJson(writer, value_.thirdDictMap)
    writer.name("floatingJackpot")
    listOfFloatingJackpotAdapter.toJson(writer, value_.floatingJackpot)
    writer.name("jackpotRecommend")
    nullableMutableListOfThirdDictAdapter.toJson(writer, value_.jackpotRecommend)
    writer.name("thirdDictVersion")
    nullableStringAdapter.toJson(writer, value_.thirdDictVersion)
    writer.name("i18nNameMap")
    nullableMapOfStringStringAdapter.toJson(writer, value_.i18nNameMap)
    writer.endObject()
  }
}
