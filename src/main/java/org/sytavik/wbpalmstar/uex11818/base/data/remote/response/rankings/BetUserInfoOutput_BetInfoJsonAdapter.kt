/*
 * Converts the betting summary object, with keys likeGameIds and totalMoney, to and from
 * BetUserInfoOutput.BetInfo. The adapters it needs are resolved once, in the constructor. fromJson
 * gathers values first and then applies them to a newly built model. toJson writes both keys in
 * fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BetUserInfoOutput_BetInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetUserInfoOutput.BetInfo>() {
  /**
   * Positions 0 and 1 here must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("likeGameIds", "totalMoney")

  /**
   * Requests an adapter for a list of strings. Each element of likeGameIds must be a JSON string,
   * or reading fails.
   */
  private val nullableMutableListOfStringAdapter: JsonAdapter<MutableList<String>?> =
      moshi.adapter<MutableList<String>?>(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "likeGameIds")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "totalMoney")

  override fun fromJson(reader: JsonReader): BetUserInfoOutput.BetInfo {
    var likeGameIds: MutableList<String>? = null
    var totalMoney: String? = null
    // Each flag is set only when its key appears, so a missing key leaves the model's default
    // while an explicit null clears the field.
    var likeGameIdsSet = false
    var totalMoneySet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          likeGameIds = this.nullableMutableListOfStringAdapter.fromJson(reader)
          likeGameIdsSet = true
        }
        1 -> {
          totalMoney = this.nullableStringAdapter.fromJson(reader)
          totalMoneySet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BetUserInfoOutput.BetInfo(
    )
    if (likeGameIdsSet) {
      result.likeGameIds = likeGameIds
    }
    if (totalMoneySet) {
      result.totalMoney = totalMoney
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: BetUserInfoOutput.BetInfo?) {
    if (value == null) {
      // A null BetInfo is rejected here. Callers needing null output must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("likeGameIds")
    this.nullableMutableListOfStringAdapter.toJson(writer, value.likeGameIds)
    writer.name("totalMoney")
    this.nullableStringAdapter.toJson(writer, value.totalMoney)
    writer.endObject()
  }

  /**
   * 47 is the exact length of the text: 21 for the prefix, 25 for the name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("BetUserInfoOutput.BetInfo").append(')') }
}
