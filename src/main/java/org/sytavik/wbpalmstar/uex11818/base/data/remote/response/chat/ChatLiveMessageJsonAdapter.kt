/*
 * Converts between ChatLiveMessage and JSON objects with the keys resType and messageList, using
 * Moshi. fromJson reads the keys in any order into local holders, with a flag per key recording
 * that it appeared. It then builds a default ChatLiveMessage and assigns only the flagged fields,
 * so absent keys keep the class defaults. toJson writes both keys in a fixed order. The list field
 * goes through a Moshi-resolved list adapter, which uses whatever adapter Moshi supplies for
 * ChatLiveMessage.Msg.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatLiveMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatLiveMessage>() {
    /**
     * The key order here fixes the indices that selectName returns: 0 for resType, 1 for
     * messageList, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resType", "messageList")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "resType")

    /**
     * Built from the parameterized type MutableList<ChatLiveMessage.Msg>, so Moshi resolves an
     * element adapter for Msg behind the list.
     */
    private val nullableMutableListOfMsgAdapter: JsonAdapter<MutableList<ChatLiveMessage.Msg>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ChatLiveMessage.Msg::class.java), emptySet(), "messageList")

    override fun fromJson(reader: JsonReader): ChatLiveMessage {
        reader.beginObject()
        var resType: Int? = null
        var resTypeSet = false
        var messageList: MutableList<ChatLiveMessage.Msg>? = null
        var messageListSet = false
        // A repeated key is read again, and the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resType = this.nullableIntAdapter.fromJson(reader)
                    resTypeSet = true
                }
                1 -> {
                    messageList = this.nullableMutableListOfMsgAdapter.fromJson(reader)
                    messageListSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well as the name so the reader stops at the next
                    // key, with nested objects or arrays consumed whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The Set flags separate an absent key from an explicit null: {"resType":null} assigns
        // null, while {} leaves whatever ChatLiveMessage() gave.
        return ChatLiveMessage().also {
            if (resTypeSet) {
                it.resType = resType
            }
            if (messageListSet) {
                it.messageList = messageList
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatLiveMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written even when their values are null; whether a null pair actually
        // appears depends on the writer's serializeNulls setting.
        writer.name("resType")
        this.nullableIntAdapter.toJson(writer, value_.resType)
        writer.name("messageList")
        this.nullableMutableListOfMsgAdapter.toJson(writer, value_.messageList)
        writer.endObject()
    }

    /**
     * Capacity 37 is the exact length: 21 for the prefix, 15 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ChatLiveMessage").append(')')
    }
}
