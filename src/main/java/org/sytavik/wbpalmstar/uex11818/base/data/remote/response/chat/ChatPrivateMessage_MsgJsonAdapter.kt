/*
 * Converts ChatPrivateMessage.Msg to and from a JSON object with thirteen known keys. Eleven keys
 * are nullable and follow a set-flag pattern: a key that is present, even with null, is assigned
 * after parsing, and an absent one leaves the default from the no-arg constructor. The two boolean
 * keys, isDateMsgType and isPreview, are not nullable, so a null decode throws and an absent key
 * keeps the default. Five delegate adapters, fetched once from Moshi, are shared by keys of the
 * same type. toJson writes all thirteen keys in options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatPrivateMessage_MsgJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatPrivateMessage.Msg>() {
    /**
     * The index order runs from 0 for resType through 10 for role, then 11 for isDateMsgType and
     * 12 for isPreview. The when branches below depend on these exact positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resType", "chatType", "chatUserId", "content", "curTime", "iconUrl", "id", "nickName",
        "roleId", "roomCode", "role", "isDateMsgType", "isPreview")

    /**
     * Serves resType, chatType and roleId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "resType")

    /**
     * Serves chatUserId and curTime.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "chatUserId")

    /**
     * Serves content, iconUrl, id, nickName and roomCode.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")

    /**
     * Role is a type from ChatConfigOutput, and its decoding is left to whatever adapter Moshi
     * resolves for it.
     */
    private val nullableRoleAdapter: JsonAdapter<ChatConfigOutput.Role?> =
        moshi.adapter(ChatConfigOutput.Role::class.java, emptySet(), "role")

    /**
     * This primitive boolean adapter serves both isDateMsgType and isPreview.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDateMsgType")

    /**
     * Capacity 44 equals 21 + 22 + 1, the exact length of the result.
     */
    override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(")
        .append("ChatPrivateMessage.Msg").append(')').toString()

    override fun fromJson(reader: JsonReader): ChatPrivateMessage.Msg {
        var resType: Int? = null
        var chatType: Int? = null
        var chatUserId: Long? = null
        var content: String? = null
        var curTime: Long? = null
        var iconUrl: String? = null
        var id: String? = null
        var nickName: String? = null
        var roleId: Int? = null
        var roomCode: String? = null
        var role: ChatConfigOutput.Role? = null
        // isDateMsgType and isPreview get no set flags. Their nullable locals alone record whether
        // the key was absent, because a present null is rejected during parsing.
        var isDateMsgType: Boolean? = null
        var isPreview: Boolean? = null
        reader.beginObject()
        // Only the eleven nullable keys get flags, and each is raised only when its key appears.
        var resTypeIsSet = false
        var chatTypeIsSet = false
        var chatUserIdIsSet = false
        var contentIsSet = false
        var curTimeIsSet = false
        var iconUrlIsSet = false
        var idIsSet = false
        var nickNameIsSet = false
        var roleIdIsSet = false
        var roomCodeIsSet = false
        var roleIsSet = false
        while (reader.hasNext()) {
            // Each branch overwrites its local, so a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    resType = nullableIntAdapter.fromJson(reader)
                    resTypeIsSet = true
                }
                1 -> {
                    chatType = nullableIntAdapter.fromJson(reader)
                    chatTypeIsSet = true
                }
                2 -> {
                    chatUserId = nullableLongAdapter.fromJson(reader)
                    chatUserIdIsSet = true
                }
                3 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentIsSet = true
                }
                4 -> {
                    curTime = nullableLongAdapter.fromJson(reader)
                    curTimeIsSet = true
                }
                5 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    iconUrlIsSet = true
                }
                6 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idIsSet = true
                }
                7 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    nickNameIsSet = true
                }
                8 -> {
                    roleId = nullableIntAdapter.fromJson(reader)
                    roleIdIsSet = true
                }
                9 -> {
                    roomCode = nullableStringAdapter.fromJson(reader)
                    roomCodeIsSet = true
                }
                10 -> {
                    role = nullableRoleAdapter.fromJson(reader)
                    roleIsSet = true
                }
                // Unlike keys 0 to 10, a null here is an error naming the key, not a value to
                // store.
                11 -> isDateMsgType = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("isDateMsgType", "isDateMsgType", reader)
                12 -> isPreview = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPreview",
                        "isPreview", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the value of an unmatched key, nested content included, after
                    // skipName has consumed the name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"content":null,"isPreview":true} sets content to null and isPreview to
        // true, and leaves the other eleven fields at their defaults.
        val result = ChatPrivateMessage.Msg()
        if (resTypeIsSet) {
            result.resType = resType
        }
        if (chatTypeIsSet) {
            result.chatType = chatType
        }
        if (chatUserIdIsSet) {
            result.chatUserId = chatUserId
        }
        if (contentIsSet) {
            result.content = content
        }
        if (curTimeIsSet) {
            result.curTime = curTime
        }
        if (iconUrlIsSet) {
            result.iconUrl = iconUrl
        }
        if (idIsSet) {
            result.id = id
        }
        if (nickNameIsSet) {
            result.nickName = nickName
        }
        if (roleIdIsSet) {
            result.roleId = roleId
        }
        if (roomCodeIsSet) {
            result.roomCode = roomCode
        }
        if (roleIsSet) {
            result.role = role
        }
        // The elvis operator falls back to the constructor default when the key was absent, since
        // a present key always yields a non-null value here.
        result.isDateMsgType = isDateMsgType ?: result.isDateMsgType
        result.isPreview = isPreview ?: result.isPreview
        return result
    }

    /**
     * A null message throws instead of being written as JSON null. Wrapping the adapter with
     * nullSafe() changes that.
     */
    override fun toJson(writer: JsonWriter, value_: ChatPrivateMessage.Msg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resType")
        nullableIntAdapter.toJson(writer, value_.resType)
        writer.name("chatType")
        nullableIntAdapter.toJson(writer, value_.chatType)
        writer.name("chatUserId")
        nullableLongAdapter.toJson(writer, value_.chatUserId)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("curTime")
        nullableLongAdapter.toJson(writer, value_.curTime)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value_.nickName)
        writer.name("roleId")
        nullableIntAdapter.toJson(writer, value_.roleId)
        writer.name("roomCode")
        nullableStringAdapter.toJson(writer, value_.roomCode)
        writer.name("role")
        nullableRoleAdapter.toJson(writer, value_.role)
        // Both booleans go through the primitive adapter, after the eleven nullable keys.
        writer.name("isDateMsgType")
        booleanAdapter.toJson(writer, value_.isDateMsgType)
        writer.name("isPreview")
        booleanAdapter.toJson(writer, value_.isPreview)
        writer.endObject()
    }
}
