/*
 * Reads and writes ChatMessage as JSON through Moshi, covering 18 keys: five Ints, five Strings,
 * one Long, three nested objects and four booleans. The nested values (TaldaTorContent, Role and
 * RedPack) go through adapters Moshi resolves when this adapter is built, so their JSON shape is
 * set by those adapters. fromJson matches each key to a slot and records whether each nullable
 * field was present. It rejects an explicit JSON null for any boolean key. It then starts from a
 * default ChatMessage and overwrites only what the input supplied. toJson writes all 18 keys in
 * option-table order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack

class ChatMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatMessage>() {
    /**
     * selectName returns 0 for id through 17 for isExpand, following this order; the when branches
     * in fromJson are numbered to match, so the list and the branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "fk", "chatType",
            "nickName", "content", "curTime", "roleId", "iconUrl", "chatUserId",
            "taldaTorContent", "role", "levelPic", "packet", "isFollowed", "isRewarded",
            "isOutOfDate", "likeCount", "isExpand")

    /**
     * One nullable Int adapter serves id, chatType, roleId, levelPic and likeCount.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    /**
     * Serves fk, nickName, content, curTime and iconUrl; curTime is kept as an unparsed string.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "fk")

    /**
     * chatUserId is the only Long field, so it can hold values beyond the Int range that the other
     * numeric fields cannot.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "chatUserId")

    /**
     * Nested objects are delegated to whatever adapters moshi returns for TaldaTorContent, Role
     * and RedPack.
     */
    private val nullableTaldaTorContentAdapter: JsonAdapter<ChatMessage.TaldaTorContent?> =
            moshi.adapter(ChatMessage.TaldaTorContent::class.java, emptySet(),
            "taldaTorContent")

    private val nullableRoleAdapter: JsonAdapter<ChatConfigOutput.Role?> =
            moshi.adapter(ChatConfigOutput.Role::class.java, emptySet(), "role")

    private val nullableRedPackAdapter: JsonAdapter<RedPack?> =
            moshi.adapter(RedPack::class.java, emptySet(), "packet")

    /**
     * Shared by isFollowed, isRewarded, isOutOfDate and isExpand, none of which accept a null
     * result in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isFollowed")

    override fun fromJson(reader: JsonReader): ChatMessage {
        reader.beginObject()
        var id: Int? = null
        var idSet = false
        var fk: String? = null
        var fkSet = false
        var chatType: Int? = null
        var chatTypeSet = false
        var nickName: String? = null
        var nickNameSet = false
        var content: String? = null
        var contentSet = false
        var curTime: String? = null
        var curTimeSet = false
        var roleId: Int? = null
        var roleIdSet = false
        var iconUrl: String? = null
        var iconUrlSet = false
        var chatUserId: Long? = null
        var chatUserIdSet = false
        var taldaTorContent: ChatMessage.TaldaTorContent? = null
        var taldaTorContentSet = false
        var role: ChatConfigOutput.Role? = null
        var roleSet = false
        var levelPic: Int? = null
        var levelPicSet = false
        var packet: RedPack? = null
        var packetSet = false
        // The four booleans have no Set flag: after the loop a null local can only mean the key
        // was absent, because a present key either yields a value or throws.
        var isFollowed: Boolean? = null
        var isRewarded: Boolean? = null
        var isOutOfDate: Boolean? = null
        var likeCount: Int? = null
        var likeCountSet = false
        var isExpand: Boolean? = null
        // Keys may come in any order; a duplicated key is decoded again and its last value is
        // kept.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = this.nullableIntAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    fk = this.nullableStringAdapter.fromJson(reader)
                    fkSet = true
                }
                2 -> {
                    chatType = this.nullableIntAdapter.fromJson(reader)
                    chatTypeSet = true
                }
                3 -> {
                    nickName = this.nullableStringAdapter.fromJson(reader)
                    nickNameSet = true
                }
                4 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
                    contentSet = true
                }
                5 -> {
                    curTime = this.nullableStringAdapter.fromJson(reader)
                    curTimeSet = true
                }
                6 -> {
                    roleId = this.nullableIntAdapter.fromJson(reader)
                    roleIdSet = true
                }
                7 -> {
                    iconUrl = this.nullableStringAdapter.fromJson(reader)
                    iconUrlSet = true
                }
                8 -> {
                    chatUserId = this.nullableLongAdapter.fromJson(reader)
                    chatUserIdSet = true
                }
                9 -> {
                    taldaTorContent = this.nullableTaldaTorContentAdapter.fromJson(reader)
                    taldaTorContentSet = true
                }
                10 -> {
                    role = this.nullableRoleAdapter.fromJson(reader)
                    roleSet = true
                }
                11 -> {
                    levelPic = this.nullableIntAdapter.fromJson(reader)
                    levelPicSet = true
                }
                12 -> {
                    packet = this.nullableRedPackAdapter.fromJson(reader)
                    packetSet = true
                }
                13 -> {
                    isFollowed = this.booleanAdapter.fromJson(reader)
                    // An explicit "isFollowed":null ends decoding here with the exception built by
                    // Util.unexpectedNull for that field, rather than storing null.
                    if (isFollowed == null) {
                        throw Util.unexpectedNull("isFollowed", "isFollowed", reader)
                    }
                }
                14 -> {
                    isRewarded = this.booleanAdapter.fromJson(reader)
                    // Same rule as isFollowed: a null for isRewarded aborts the whole read.
                    if (isRewarded == null) {
                        throw Util.unexpectedNull("isRewarded", "isRewarded", reader)
                    }
                }
                15 -> {
                    isOutOfDate = this.booleanAdapter.fromJson(reader)
                    // A null for isOutOfDate aborts the read in the same way.
                    if (isOutOfDate == null) {
                        throw Util.unexpectedNull("isOutOfDate", "isOutOfDate", reader)
                    }
                }
                16 -> {
                    likeCount = this.nullableIntAdapter.fromJson(reader)
                    likeCountSet = true
                }
                17 -> {
                    isExpand = this.booleanAdapter.fromJson(reader)
                    // A null for isExpand aborts the read in the same way.
                    if (isExpand == null) {
                        throw Util.unexpectedNull("isExpand", "isExpand", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped with their whole value, including nested objects,
                    // so new server fields do not break decoding.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built from ChatMessage() so absent keys keep that constructor's defaults. The Set flags
        // let an explicit null override a default: "fk":null assigns null, while a missing fk
        // leaves the default.
        return ChatMessage().also {
            if (idSet) {
                it.id = id
            }
            if (fkSet) {
                it.fk = fk
            }
            if (chatTypeSet) {
                it.chatType = chatType
            }
            if (nickNameSet) {
                it.nickName = nickName
            }
            if (contentSet) {
                it.content = content
            }
            if (curTimeSet) {
                it.curTime = curTime
            }
            if (roleIdSet) {
                it.roleId = roleId
            }
            if (iconUrlSet) {
                it.iconUrl = iconUrl
            }
            if (chatUserIdSet) {
                it.chatUserId = chatUserId
            }
            if (taldaTorContentSet) {
                it.taldaTorContent = taldaTorContent
            }
            if (roleSet) {
                it.role = role
            }
            if (levelPicSet) {
                it.levelPic = levelPic
            }
            if (packetSet) {
                it.packet = packet
            }
            // The booleans fall back through the elvis operator instead of flags. With no
            // isRewarded key, the local is null and each field is reassigned its own current
            // default. With "isRewarded":true, the field becomes true.
            it.isFollowed = isFollowed ?: it.isFollowed
            it.isRewarded = isRewarded ?: it.isRewarded
            it.isOutOfDate = isOutOfDate ?: it.isOutOfDate
            if (likeCountSet) {
                it.likeCount = likeCount
            }
            it.isExpand = isExpand ?: it.isExpand
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatMessage?) {
        // Only a non-null ChatMessage can be written; the check comes before beginObject, so
        // nothing is emitted for a null value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All 18 keys are written in option-table order, so output produced here can be read back
        // by fromJson in a single pass.
        writer.name("id")
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("fk")
        this.nullableStringAdapter.toJson(writer, value_.fk)
        writer.name("chatType")
        this.nullableIntAdapter.toJson(writer, value_.chatType)
        writer.name("nickName")
        this.nullableStringAdapter.toJson(writer, value_.nickName)
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.name("curTime")
        this.nullableStringAdapter.toJson(writer, value_.curTime)
        writer.name("roleId")
        this.nullableIntAdapter.toJson(writer, value_.roleId)
        writer.name("iconUrl")
        this.nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("chatUserId")
        this.nullableLongAdapter.toJson(writer, value_.chatUserId)
        writer.name("taldaTorContent")
        // Nested values are written by the same Moshi-resolved adapters used for reading, so their
        // JSON mirrors whatever those adapters produce.
        this.nullableTaldaTorContentAdapter.toJson(writer, value_.taldaTorContent)
        writer.name("role")
        this.nullableRoleAdapter.toJson(writer, value_.role)
        writer.name("levelPic")
        this.nullableIntAdapter.toJson(writer, value_.levelPic)
        writer.name("packet")
        this.nullableRedPackAdapter.toJson(writer, value_.packet)
        writer.name("isFollowed")
        // The booleans are written as plain true or false values, which fromJson accepts, because
        // it rejects only nulls for these keys.
        this.booleanAdapter.toJson(writer, value_.isFollowed)
        writer.name("isRewarded")
        this.booleanAdapter.toJson(writer, value_.isRewarded)
        writer.name("isOutOfDate")
        this.booleanAdapter.toJson(writer, value_.isOutOfDate)
        writer.name("likeCount")
        this.nullableIntAdapter.toJson(writer, value_.likeCount)
        writer.name("isExpand")
        this.booleanAdapter.toJson(writer, value_.isExpand)
        writer.endObject()
    }

    /**
     * Capacity 33 is 21 for the prefix, 11 for "ChatMessage" and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ChatMessage").append(')')
    }
}
