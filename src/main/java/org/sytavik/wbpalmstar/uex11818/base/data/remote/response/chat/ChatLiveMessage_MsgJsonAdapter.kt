/*
 * Maps JSON message objects to ChatLiveMessage.Msg and back with Moshi, covering six keys: two
 * integers and four strings. fromJson walks the object once and matches each key against a fixed
 * option table. It stores each decoded value along with a flag saying the key was seen, and skips
 * unknown keys together with their values. Only flagged fields are then assigned on a freshly
 * constructed Msg, so missing keys keep the constructor's defaults while explicit nulls overwrite
 * them. toJson writes all six keys in option-table order. Apart from the adapters resolved at
 * construction, the adapter holds no state between calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatLiveMessage_MsgJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatLiveMessage.Msg>() {
    /**
     * selectName returns indices 0 to 5 in this order, and the when branches below depend on it;
     * inserting a key in the middle would shift every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resType", "chatType",
            "content", "curTime", "id", "nickName")

    /**
     * Shared by resType and chatType; each value may be a JSON number or a JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "resType")

    /**
     * Shared by content, curTime, id and nickName, so curTime and id are kept as raw strings, with
     * no parsing or validation here.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "content")

    override fun fromJson(reader: JsonReader): ChatLiveMessage.Msg {
        reader.beginObject()
        var resType: Int? = null
        var resTypeSet = false
        var chatType: Int? = null
        var chatTypeSet = false
        var content: String? = null
        var contentSet = false
        var curTime: String? = null
        var curTimeSet = false
        var id: String? = null
        var idSet = false
        var nickName: String? = null
        var nickNameSet = false
        // A key that appears twice is decoded twice, and the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resType = this.nullableIntAdapter.fromJson(reader)
                    resTypeSet = true
                }
                1 -> {
                    chatType = this.nullableIntAdapter.fromJson(reader)
                    chatTypeSet = true
                }
                2 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
                    contentSet = true
                }
                3 -> {
                    curTime = this.nullableStringAdapter.fromJson(reader)
                    curTimeSet = true
                }
                4 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                5 -> {
                    nickName = this.nullableStringAdapter.fromJson(reader)
                    nickNameSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped together with the name so the reader moves to the next
                    // key, consuming any nested object or array whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are set only for keys that were seen: {"chatType":null,"content":"hi"} sets
        // chatType to null and content to "hi", and leaves the other four at Msg() defaults.
        return ChatLiveMessage.Msg().also {
            if (resTypeSet) {
                it.resType = resType
            }
            if (chatTypeSet) {
                it.chatType = chatType
            }
            if (contentSet) {
                it.content = content
            }
            if (curTimeSet) {
                it.curTime = curTime
            }
            if (idSet) {
                it.id = id
            }
            if (nickNameSet) {
                it.nickName = nickName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatLiveMessage.Msg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys are written in the same order as the option table, and a null value still
        // reaches the writer, where serializeNulls decides whether the pair is emitted.
        writer.name("resType")
        this.nullableIntAdapter.toJson(writer, value_.resType)
        writer.name("chatType")
        this.nullableIntAdapter.toJson(writer, value_.chatType)
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.name("curTime")
        this.nullableStringAdapter.toJson(writer, value_.curTime)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("nickName")
        this.nullableStringAdapter.toJson(writer, value_.nickName)
        writer.endObject()
    }

    /**
     * Capacity 41 is 21 for the prefix, 19 for "ChatLiveMessage.Msg" and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ChatLiveMessage.Msg").append(')')
    }
}
