/*
 * Converts LiveGameSubPlayData to and from JSON with Moshi using the keys playItems, playCateCode,
 * playCode and isNeedUnique. Child adapters for the item list, strings and booleans are obtained
 * once at construction and shared by both directions. Reading collects values first, builds the
 * object from playItems, then overwrites the three inherited properties only when their keys
 * appeared; writing emits all four keys in a fixed order. The transient display and bet-info lists
 * take no part.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class LiveGameSubPlayDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LiveGameSubPlayData>() {
  /**
   * Key order fixes the indexes selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("playItems", "playCateCode", "playCode", "isNeedUnique")

  private val listOfLiveGamePlayItemDataAdapter: JsonAdapter<List<LiveGamePlayItemData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LiveGamePlayItemData::class.java),
      emptySet(), "playItems")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "playCateCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isNeedUnique")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("LiveGameSubPlayData").append(')') }

  public override fun fromJson(reader: JsonReader): LiveGameSubPlayData {
    // Null means the key has not been seen; an explicit JSON null for a known key throws instead.
    var playItems: List<LiveGamePlayItemData>? = null
    var playCateCode: String? = null
    var playCode: String? = null
    var isNeedUnique: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> playItems =
            listOfLiveGamePlayItemDataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("playItems", "playItems", reader)
        1 -> playCateCode = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("playCateCode", "playCateCode", reader)
        2 -> playCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playCode",
            "playCode", reader)
        3 -> isNeedUnique = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isNeedUnique", "isNeedUnique", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only playItems is required; its absence is reported after the whole object is consumed.
    return LiveGameSubPlayData(
        playItems = playItems ?: throw Util.missingProperty("playItems", "playItems", reader)
    ).apply {
      // A missing key keeps the value set at construction.
      this.playCateCode = playCateCode ?: this.playCateCode
      this.playCode = playCode ?: this.playCode
      this.isNeedUnique = isNeedUnique ?: this.isNeedUnique
    }
  }

  public override fun toJson(writer: JsonWriter, value_: LiveGameSubPlayData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are written every time, even when they hold their defaults.
    writer.beginObject()
    writer.name("playItems")
    listOfLiveGamePlayItemDataAdapter.toJson(writer, value_.playItems)
    writer.name("playCateCode")
    stringAdapter.toJson(writer, value_.playCateCode)
    writer.name("playCode")
    stringAdapter.toJson(writer, value_.playCode)
    writer.name("isNeedUnique")
    booleanAdapter.toJson(writer, value_.isNeedUnique)
    writer.endObject()
  }
}
