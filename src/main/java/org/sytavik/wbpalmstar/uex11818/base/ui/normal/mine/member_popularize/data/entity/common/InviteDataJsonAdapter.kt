/*
 * Converts InviteData to and from a JSON object with the keys cateId, gameCate and rebate.
 * fromJson records in a bitmask which keys it met, then copies only those values onto a newly
 * constructed InviteData, so absent keys keep the constructor's defaults. toJson writes all three
 * properties in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InviteDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InviteData>() {
  /**
   * The position of each name is the index selectName returns, so reordering this list means
   * renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cateId",
      "gameCate",
      "rebate")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "cateId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "gameCate")

  override fun fromJson(reader: JsonReader): InviteData {
    var cateId: Int? = null
    var gameCate: String? = null
    var rebate: Int? = null
    // Bits are 0b1 cateId, 0b10 gameCate and 0b100 rebate. A key given as JSON null still sets its
    // bit, so {"rebate":null} assigns null, while {} leaves rebate at its default.
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cateId = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b1
        }
        1 -> {
          gameCate = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b10
        }
        2 -> {
          rebate = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b100
        }
        -1 -> {
          // Keys not in options are consumed and dropped; if a key repeats, its later value wins.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InviteData().apply {
      if (seen0 and 0b1 != 0) {
        this.cateId = cateId
      }
      if (seen0 and 0b10 != 0) {
        this.gameCate = gameCate
      }
      if (seen0 and 0b100 != 0) {
        this.rebate = rebate
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: InviteData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cateId")
    nullableIntAdapter.toJson(writer, value_.cateId)

    writer.name("gameCate")
    nullableStringAdapter.toJson(writer, value_.gameCate)

    writer.name("rebate")
    nullableIntAdapter.toJson(writer, value_.rebate)

    writer.endObject()
  }

  /**
   * A capacity of 32 fits exactly: 21 characters of prefix, 10 for InviteData and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("InviteData").append(')')
  }
}
