/*
 * Converts between JSON objects and ChatPrivateRoom.Room through Moshi's streaming reader and
 * writer. fromJson stores each recognised key in a local variable and sets a matching flag. It
 * then builds a Room with its no-argument constructor and copies in only the values whose keys
 * appeared, so absent keys leave the Room's own defaults untouched. toJson writes all twelve
 * properties back in the same key order used for reading. The delegate adapters are fetched once
 * from Moshi at construction, and each one is shared by every property of its type.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatPrivateRoom_RoomJsonAdapter(moshi: Moshi) : JsonAdapter<ChatPrivateRoom.Room>() {
  /**
   * Positions in this list are the indexes that selectName returns in fromJson, e.g. "nickName" is
   * 2 and "role" is 11, so reordering names means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iconUrl", "online", "nickName",
      "chatUserId", "lastChatType", "lastMessage", "lastMessageTime", "unread", "roomCode", "isMute",
      "roleId", "role")

  /**
   * One String adapter serves iconUrl, nickName, lastMessage and roomCode; the name passed labels
   * lookup errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "iconUrl")

  /**
   * Boxed Int so a JSON null can be read; shared by online, lastChatType, unread, isMute and
   * roleId.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "online")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "chatUserId")

  private val nullableRoleAdapter: JsonAdapter<ChatConfigOutput.Role?> =
      moshi.adapter(ChatConfigOutput.Role::class.java, emptySet(), "role")

  /**
   * Capacity 42 is the exact result length: 21 characters of prefix, 20 of type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ChatPrivateRoom.Room").append(')') }

  override fun fromJson(reader: JsonReader): ChatPrivateRoom.Room {
    var iconUrl: String? = null
    var online: Int? = null
    var nickName: String? = null
    var chatUserId: Long? = null
    var lastChatType: Int? = null
    var lastMessage: String? = null
    var lastMessageTime: Long? = null
    var unread: Int? = null
    var roomCode: String? = null
    var isMute: Int? = null
    var roleId: Int? = null
    var role: ChatConfigOutput.Role? = null
    // A flag records that its key was present even with a JSON null, so an explicit null can
    // overwrite a default while a missing key cannot.
    var iconUrl_set = false
    var online_set = false
    var nickName_set = false
    var chatUserId_set = false
    var lastChatType_set = false
    var lastMessage_set = false
    var lastMessageTime_set = false
    var unread_set = false
    var roomCode_set = false
    var isMute_set = false
    var roleId_set = false
    var role_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Names not in options yield -1; a key repeated in the input is read again and the later
      // value wins.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON value of the wrong type makes the delegate adapter throw, which aborts the
          // whole read.
          iconUrl = nullableStringAdapter.fromJson(reader)
          iconUrl_set = true
        }
        1 -> {
          online = nullableIntAdapter.fromJson(reader)
          online_set = true
        }
        2 -> {
          nickName = nullableStringAdapter.fromJson(reader)
          nickName_set = true
        }
        3 -> {
          chatUserId = nullableLongAdapter.fromJson(reader)
          chatUserId_set = true
        }
        4 -> {
          lastChatType = nullableIntAdapter.fromJson(reader)
          lastChatType_set = true
        }
        5 -> {
          lastMessage = nullableStringAdapter.fromJson(reader)
          lastMessage_set = true
        }
        6 -> {
          lastMessageTime = nullableLongAdapter.fromJson(reader)
          lastMessageTime_set = true
        }
        7 -> {
          unread = nullableIntAdapter.fromJson(reader)
          unread_set = true
        }
        8 -> {
          roomCode = nullableStringAdapter.fromJson(reader)
          roomCode_set = true
        }
        9 -> {
          isMute = nullableIntAdapter.fromJson(reader)
          isMute_set = true
        }
        10 -> {
          roleId = nullableIntAdapter.fromJson(reader)
          roleId_set = true
        }
        11 -> {
          role = nullableRoleAdapter.fromJson(reader)
          role_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value unread, so the value is skipped too,
          // nested objects and arrays included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Room must be constructible with no arguments and expose settable properties, since parsed
    // values are assigned afterwards.
    val result = ChatPrivateRoom.Room()
    if (iconUrl_set) {
      result.iconUrl = iconUrl
    }
    if (online_set) {
      result.online = online
    }
    if (nickName_set) {
      result.nickName = nickName
    }
    if (chatUserId_set) {
      result.chatUserId = chatUserId
    }
    if (lastChatType_set) {
      result.lastChatType = lastChatType
    }
    if (lastMessage_set) {
      result.lastMessage = lastMessage
    }
    if (lastMessageTime_set) {
      result.lastMessageTime = lastMessageTime
    }
    if (unread_set) {
      result.unread = unread
    }
    if (roomCode_set) {
      result.roomCode = roomCode
    }
    if (isMute_set) {
      result.isMute = isMute
    }
    if (roleId_set) {
      result.roleId = roleId
    }
    if (role_set) {
      result.role = role
    }
    return result
  }

  /**
   * Null properties are passed to the writer as JSON nulls; whether they reach the output depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ChatPrivateRoom.Room?) {
    // A null Room itself is rejected; callers that may pass null need the nullSafe wrapper named
    // in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iconUrl")
    nullableStringAdapter.toJson(writer, value_.iconUrl)
    writer.name("online")
    nullableIntAdapter.toJson(writer, value_.online)
    writer.name("nickName")
    nullableStringAdapter.toJson(writer, value_.nickName)
    writer.name("chatUserId")
    nullableLongAdapter.toJson(writer, value_.chatUserId)
    writer.name("lastChatType")
    nullableIntAdapter.toJson(writer, value_.lastChatType)
    writer.name("lastMessage")
    nullableStringAdapter.toJson(writer, value_.lastMessage)
    writer.name("lastMessageTime")
    nullableLongAdapter.toJson(writer, value_.lastMessageTime)
    writer.name("unread")
    nullableIntAdapter.toJson(writer, value_.unread)
    writer.name("roomCode")
    nullableStringAdapter.toJson(writer, value_.roomCode)
    writer.name("isMute")
    nullableIntAdapter.toJson(writer, value_.isMute)
    writer.name("roleId")
    nullableIntAdapter.toJson(writer, value_.roleId)
    writer.name("role")
    nullableRoleAdapter.toJson(writer, value_.role)
    writer.endObject()
  }
}
