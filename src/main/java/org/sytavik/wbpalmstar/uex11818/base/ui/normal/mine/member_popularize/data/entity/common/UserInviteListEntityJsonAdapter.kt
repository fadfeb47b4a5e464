/*
 * Converts UserInviteListEntity to and from a JSON object of eight keys, including a nested list
 * of rebate configurations and an array of strings. fromJson reads each known key through the
 * adapter for its type, notes its arrival in a bitmask, and afterwards copies only the noted
 * values onto a newly constructed entity. toJson writes every property back in the order of
 * options, delegating the nested list and the string array to the collection adapters obtained
 * from moshi. The single nullable Int adapter is shared by id, userId, hyType and regNum.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserInviteListEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInviteListEntity>() {
  /**
   * Indices 0 to 7 here must match the branches of the when in fromJson, and each index also picks
   * the bit that is set there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "code",
      "userId",
      "rebateConfigs",
      "hyType",
      "createTime",
      "regNum",
      "agentShareUrls")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * The list element type is built with Types.newParameterizedType, so moshi supplies an ArrayList
   * adapter that parses each element with the adapter it resolves for RebateConfigsEntity. Any
   * failure inside one element aborts the whole entity.
   */
  private val nullableArrayListOfRebateConfigsEntityAdapter:
      JsonAdapter<ArrayList<RebateConfigsEntity>?> = moshi.adapter(Types.newParameterizedType(
      ArrayList::class.java, RebateConfigsEntity::class.java), emptySet(), "rebateConfigs")

  /**
   * createTime is read as Long because values such as millisecond timestamps overflow Int; the Int
   * adapter would reject them.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "createTime")

  /**
   * Types.arrayOf yields a String array adapter; a JSON null for the key gives a null array, not
   * an empty one.
   */
  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "agentShareUrls")

  override fun fromJson(reader: JsonReader): UserInviteListEntity {
    var id: Int? = null
    var code: String? = null
    var userId: Int? = null
    var rebateConfigs: ArrayList<RebateConfigsEntity>? = null
    var hyType: Int? = null
    var createTime: Long? = null
    var regNum: Int? = null
    var agentShareUrls: Array<String>? = null
    // Bit n marks option n. For example, seeing createTime (index 5) sets 0b100000 (32), and
    // seeing agentShareUrls (index 7) sets 0b10000000 (128). Eight keys fit easily in an Int.
    var seen0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b1
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b10
        }
        2 -> {
          userId = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b100
        }
        3 -> {
          rebateConfigs = nullableArrayListOfRebateConfigsEntityAdapter.fromJson(reader)
          seen0 = seen0 or 0b1000
        }
        4 -> {
          hyType = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b10000
        }
        5 -> {
          createTime = nullableLongAdapter.fromJson(reader)
          seen0 = seen0 or 0b100000
        }
        6 -> {
          regNum = nullableIntAdapter.fromJson(reader)
          seen0 = seen0 or 0b1000000
        }
        7 -> {
          agentShareUrls = nullableArrayOfStringAdapter.fromJson(reader)
          seen0 = seen0 or 0b10000000
        }
        -1 -> {
          reader.skipName()
          // Skipping both name and value keeps the reader positioned at the next key; unknown
          // fields are ignored unless the reader was set to fail on them.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Assigning only the seen properties separates an absent key from an explicit null.
    // {"code":null} clears code, while a body without code keeps whatever the constructor set.
    return UserInviteListEntity().apply {
      if (seen0 and 0b1 != 0) {
        this.id = id
      }
      if (seen0 and 0b10 != 0) {
        this.code = code
      }
      if (seen0 and 0b100 != 0) {
        this.userId = userId
      }
      if (seen0 and 0b1000 != 0) {
        this.rebateConfigs = rebateConfigs
      }
      if (seen0 and 0b10000 != 0) {
        this.hyType = hyType
      }
      if (seen0 and 0b100000 != 0) {
        this.createTime = createTime
      }
      if (seen0 and 0b1000000 != 0) {
        this.regNum = regNum
      }
      if (seen0 and 0b10000000 != 0) {
        this.agentShareUrls = agentShareUrls
      }
    }
  }

  /**
   * A null entity is rejected here; callers that need to write null must use nullSafe(). A null
   * property is passed to its adapter as null, and whether the key then appears depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: UserInviteListEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)

    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)

    writer.name("userId")
    nullableIntAdapter.toJson(writer, value_.userId)

    writer.name("rebateConfigs")
    nullableArrayListOfRebateConfigsEntityAdapter.toJson(writer, value_.rebateConfigs)

    writer.name("hyType")
    nullableIntAdapter.toJson(writer, value_.hyType)

    writer.name("createTime")
    nullableLongAdapter.toJson(writer, value_.createTime)

    writer.name("regNum")
    nullableIntAdapter.toJson(writer, value_.regNum)

    writer.name("agentShareUrls")
    nullableArrayOfStringAdapter.toJson(writer, value_.agentShareUrls)

    writer.endObject()
  }

  /**
   * 42 matches the text exactly: 21 for the prefix, 20 for UserInviteListEntity and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("UserInviteListEntity").append(')')
  }
}
