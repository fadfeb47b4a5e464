/*
 * Reads and writes ChatPrivateMessage as a JSON object with the keys resType, messageList and
 * roomCode. All three are nullable, so fromJson records a flag for each key that appears and,
 * after the object ends, assigns only those fields. An explicit JSON null therefore overwrites a
 * default, while a missing key leaves it. toJson writes the three keys back in the same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatPrivateMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatPrivateMessage>() {
    /**
     * Indices 0 to 2 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resType", "messageList", "roomCode")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "resType")

    /**
     * Each element is decoded by the adapter Moshi finds for ChatPrivateMessage.Msg, and the
     * element type allows null entries.
     */
    private val nullableMutableListOfMsgAdapter: JsonAdapter<MutableList<ChatPrivateMessage.Msg?>?>
            = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ChatPrivateMessage.Msg::class.java), emptySet(), "messageList")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "roomCode")

    /**
     * Capacity 40 equals 21 + 18 + 1, the exact length of the text.
     */
    override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(")
        .append("ChatPrivateMessage").append(')').toString()

    override fun fromJson(reader: JsonReader): ChatPrivateMessage {
        var resType: Int? = null
        var messageList: MutableList<ChatPrivateMessage.Msg?>? = null
        var roomCode: String? = null
        reader.beginObject()
        // These flags tell "key absent" apart from "key present with null", which the nullable
        // locals alone cannot do.
        var resTypeIsSet = false
        var messageListIsSet = false
        var roomCodeIsSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resType = nullableIntAdapter.fromJson(reader)
                    resTypeIsSet = true
                }
                1 -> {
                    messageList = nullableMutableListOfMsgAdapter.fromJson(reader)
                    messageListIsSet = true
                }
                2 -> {
                    roomCode = nullableStringAdapter.fromJson(reader)
                    roomCodeIsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched key was consumed by skipName, so this drops its value and
                    // keeps the loop aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"resType":null} sets result.resType to null, while {} leaves resType at
        // whatever ChatPrivateMessage() assigns.
        val result = ChatPrivateMessage()
        if (resTypeIsSet) {
            result.resType = resType
        }
        if (messageListIsSet) {
            result.messageList = messageList
        }
        if (roomCodeIsSet) {
            result.roomCode = roomCode
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ChatPrivateMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written even when its property is null. Whether that pair then appears as
        // null or is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("resType")
        nullableIntAdapter.toJson(writer, value_.resType)
        writer.name("messageList")
        nullableMutableListOfMsgAdapter.toJson(writer, value_.messageList)
        writer.name("roomCode")
        nullableStringAdapter.toJson(writer, value_.roomCode)
        writer.endObject()
    }
}
