/*
 * Converts BetInput.BetBean to and from a JSON object with Moshi. Reading matches eight keys by
 * their index in an options table and holds each value in a local. It then builds a default
 * BetBean and overwrites only the fields whose keys appeared, so absent keys keep the
 * constructor's values. Writing emits all eight keys in a fixed order through three shared
 * adapters, which are resolved once when the adapter is constructed.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetInput_BetBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetInput.BetBean>() {
  /**
   * selectName returns each key's position in this list, so the when branches in fromJson depend
   * on this exact order; reordering the keys would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("playId", "money", "odds",
      "rebate", "betInfo", "playIds", "title", "selectedPlayType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "playId")

  /**
   * This one adapter serves money, betInfo, playIds, title and selectedPlayType; the "money"
   * argument only labels it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "money")

  /**
   * Shared by both odds and rebate.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "odds")

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("BetInput.BetBean").append(')')
  }

  override fun fromJson(reader: JsonReader): BetInput.BetBean {
    var playId: Int? = null
    var odds: Double? = null
    var rebate: Double? = null
    var betInfo: String? = null
    var playIds: String? = null
    var title: String? = null
    var selectedPlayType: String? = null
    // A null local cannot tell an explicit JSON null apart from a missing key, so these flags
    // record which nullable string keys were actually present.
    var moneySet = false
    var betInfoSet = false
    var playIdsSet = false
    var titleSet = false
    var selectedPlayTypeSet = false
    var money: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null for playId throws instead of falling back to the default; odds and rebate
        // below behave the same way.
        0 -> playId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playId",
            "playId", reader)
        1 -> {
          money = this.nullableStringAdapter.fromJson(reader)
          moneySet = true
        }
        2 -> odds = this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("odds",
            "odds", reader)
        3 -> rebate = this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rebate",
            "rebate", reader)
        4 -> {
          betInfo = this.nullableStringAdapter.fromJson(reader)
          betInfoSet = true
        }
        5 -> {
          playIds = this.nullableStringAdapter.fromJson(reader)
          playIdsSet = true
        }
        6 -> {
          title = this.nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        7 -> {
          selectedPlayType = this.nullableStringAdapter.fromJson(reader)
          selectedPlayTypeSet = true
        }
        -1 -> {
          // An index of -1 means the key is not in options, so both its name and its value are
          // discarded.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Non-null fields fall back to the bean's own values, so {"odds":1.5} sets odds to 1.5 and
    // leaves playId and rebate at their defaults.
    val result = BetInput.BetBean()
    result.playId = playId ?: result.playId
    // For {"money":null}, moneySet is true, so money becomes null and replaces any default; if the
    // key is missing, the default stays.
    if (moneySet) {
      result.money = money
    }
    result.odds = odds ?: result.odds
    result.rebate = rebate ?: result.rebate
    if (betInfoSet) {
      result.betInfo = betInfo
    }
    if (playIdsSet) {
      result.playIds = playIds
    }
    if (titleSet) {
      result.title = title
    }
    if (selectedPlayTypeSet) {
      result.selectedPlayType = selectedPlayType
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: BetInput.BetBean?) {
    // Nullable values have to go through a nullSafe() wrapper instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playId")
    this.intAdapter.toJson(writer, value_.playId)
    writer.name("money")
    this.nullableStringAdapter.toJson(writer, value_.money)
    writer.name("odds")
    this.doubleAdapter.toJson(writer, value_.odds)
    writer.name("rebate")
    this.doubleAdapter.toJson(writer, value_.rebate)
    writer.name("betInfo")
    this.nullableStringAdapter.toJson(writer, value_.betInfo)
    writer.name("playIds")
    this.nullableStringAdapter.toJson(writer, value_.playIds)
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value_.title)
    writer.name("selectedPlayType")
    this.nullableStringAdapter.toJson(writer, value_.selectedPlayType)
    writer.endObject()
  }
}
