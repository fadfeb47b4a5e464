/*
 * Converts the user object inside the rankings response to and from BetUserInfoOutput.TClass. The
 * object has six string fields plus a nested betInfo object. The six string fields share one
 * nullable adapter and follow the present-or-absent rule using Set flags. betInfo alone refuses an
 * explicit null and relies on a null check instead of a flag. toJson writes all seven keys in
 * fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BetUserInfoOutput_TClassJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetUserInfoOutput.TClass>() {
  /**
   * Positions 0 to 5 are the string fields and 6 is betInfo. The order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "userName", "userLevelId", "userLevelCode",
      "nickName", "iconUrl", "betInfo")

  /**
   * One adapter serves all six string fields. The "userId" argument is only the name passed to
   * Moshi when requesting it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "userId")

  /**
   * This adapter is declared non-null, and fromJson enforces that by throwing when betInfo arrives
   * as JSON null.
   */
  private val betInfoAdapter: JsonAdapter<BetUserInfoOutput.BetInfo> =
      moshi.adapter<BetUserInfoOutput.BetInfo>(BetUserInfoOutput.BetInfo::class.java, emptySet(),
      "betInfo")

  override fun fromJson(reader: JsonReader): BetUserInfoOutput.TClass {
    var userId: String? = null
    var userName: String? = null
    var userLevelId: String? = null
    var userLevelCode: String? = null
    var nickName: String? = null
    var iconUrl: String? = null
    var betInfo: BetUserInfoOutput.BetInfo? = null
    // There is no flag for betInfo, because a present key can never leave it null: a null value
    // throws instead.
    var userIdSet = false
    var userNameSet = false
    var userLevelIdSet = false
    var userLevelCodeSet = false
    var nickNameSet = false
    var iconUrlSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          userId = this.nullableStringAdapter.fromJson(reader)
          userIdSet = true
        }
        1 -> {
          userName = this.nullableStringAdapter.fromJson(reader)
          userNameSet = true
        }
        2 -> {
          userLevelId = this.nullableStringAdapter.fromJson(reader)
          userLevelIdSet = true
        }
        3 -> {
          userLevelCode = this.nullableStringAdapter.fromJson(reader)
          userLevelCodeSet = true
        }
        4 -> {
          nickName = this.nullableStringAdapter.fromJson(reader)
          nickNameSet = true
        }
        5 -> {
          iconUrl = this.nullableStringAdapter.fromJson(reader)
          iconUrlSet = true
        }
        // An explicit "betInfo": null fails through Util.unexpectedNull, which names betInfo as
        // both the property and the JSON key and uses the reader for the error's location.
        6 -> betInfo = this.betInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("betInfo", "betInfo",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BetUserInfoOutput.TClass(
    )
    if (userIdSet) {
      result.userId = userId
    }
    if (userNameSet) {
      result.userName = userName
    }
    if (userLevelIdSet) {
      result.userLevelId = userLevelId
    }
    if (userLevelCodeSet) {
      result.userLevelCode = userLevelCode
    }
    if (nickNameSet) {
      result.nickName = nickName
    }
    if (iconUrlSet) {
      result.iconUrl = iconUrl
    }
    // Here, null can only mean the key was absent, so the model keeps its default betInfo.
    // Otherwise the parsed object replaces it.
    result.betInfo = betInfo ?: result.betInfo
    return result
  }

  override fun toJson(writer: JsonWriter, value: BetUserInfoOutput.TClass?) {
    if (value == null) {
      // A null TClass is refused. nullSafe() is needed to write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    this.nullableStringAdapter.toJson(writer, value.userId)
    writer.name("userName")
    this.nullableStringAdapter.toJson(writer, value.userName)
    writer.name("userLevelId")
    this.nullableStringAdapter.toJson(writer, value.userLevelId)
    writer.name("userLevelCode")
    this.nullableStringAdapter.toJson(writer, value.userLevelCode)
    writer.name("nickName")
    this.nullableStringAdapter.toJson(writer, value.nickName)
    writer.name("iconUrl")
    this.nullableStringAdapter.toJson(writer, value.iconUrl)
    writer.name("betInfo")
    this.betInfoAdapter.toJson(writer, value.betInfo)
    writer.endObject()
  }

  /**
   * 46 is the exact text length: 21 for the prefix, 24 for the name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("BetUserInfoOutput.TClass").append(')') }
}
