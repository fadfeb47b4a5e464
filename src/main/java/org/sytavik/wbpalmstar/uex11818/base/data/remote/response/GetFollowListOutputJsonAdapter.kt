/*
 * Converts GetFollowListOutput to and from JSON with Moshi, treating all six fields as nullable.
 * fromJson stores each recognised value in a local plus a has-flag and skips unknown keys. It then
 * builds the object with its no-argument constructor and assigns only the fields whose keys
 * appeared. toJson writes all six keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetFollowListOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetFollowListOutput>() {
  /**
   * selectName returns an index into this list, and the when branches in fromJson follow the same
   * order, with iconUrl last at index 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userFk", "nickName", "likeCount",
      "roleId", "followed", "iconUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userFk")

  /**
   * javaObjectType requests the boxed Integer adapter, which accepts JSON null, unlike the
   * primitive int adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "likeCount")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "followed")

  override fun fromJson(reader: JsonReader): GetFollowListOutput {
    var userFk: String? = null
    var iconUrl: String? = null
    var nickName: String? = null
    var likeCount: Int? = null
    var roleId: Int? = null
    var followed: Boolean? = null
    // A has-flag separates an absent key from an explicit JSON null, because both leave the value
    // local at null.
    var hasUserFk = 0
    var hasIconUrl = 0
    var hasNickName = 0
    var hasLikeCount = 0
    var hasRoleId = 0
    var hasFollowed = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            userFk = nullableStringAdapter.fromJson(reader)
            hasUserFk = 1
        }
        1 -> {
            nickName = nullableStringAdapter.fromJson(reader)
            hasNickName = 1
        }
        2 -> {
            likeCount = nullableIntAdapter.fromJson(reader)
            hasLikeCount = 1
        }
        3 -> {
            roleId = nullableIntAdapter.fromJson(reader)
            hasRoleId = 1
        }
        4 -> {
            followed = nullableBooleanAdapter.fromJson(reader)
            hasFollowed = 1
        }
        5 -> {
            iconUrl = nullableStringAdapter.fromJson(reader)
            hasIconUrl = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object holding only followed: null sets followed to null, while an empty object
    // leaves every field as the no-argument constructor set it.
    val result = GetFollowListOutput()
    if(hasUserFk != 0) result.userFk = userFk
    if(hasNickName != 0) result.nickName = nickName
    if(hasLikeCount != 0) result.likeCount = likeCount
    if(hasRoleId != 0) result.roleId = roleId
    if(hasFollowed != 0) result.followed = followed
    if(hasIconUrl != 0) result.iconUrl = iconUrl
    return result
  }

  /**
   * Every field, null or not, goes to its nullable adapter; only a null value_ itself throws.
   */
  override fun toJson(writer: JsonWriter, value_: GetFollowListOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userFk")
    nullableStringAdapter.toJson(writer, value_.userFk)
    writer.name("nickName")
    nullableStringAdapter.toJson(writer, value_.nickName)
    writer.name("likeCount")
    nullableIntAdapter.toJson(writer, value_.likeCount)
    writer.name("roleId")
    nullableIntAdapter.toJson(writer, value_.roleId)
    writer.name("followed")
    nullableBooleanAdapter.toJson(writer, value_.followed)
    writer.name("iconUrl")
    nullableStringAdapter.toJson(writer, value_.iconUrl)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact length: 21 characters of prefix, 19 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("GetFollowListOutput").append(')') }
}
