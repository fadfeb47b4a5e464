/*
 * Converts ChatPrivateRoom to and from a JSON object with the keys resType and roomList, both
 * nullable. fromJson tracks whether each key appeared, then assigns only those fields to a newly
 * constructed ChatPrivateRoom. A present null therefore clears a field, while a missing key keeps
 * its default. toJson writes both keys in order and rejects a null room.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatPrivateRoomJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatPrivateRoom>() {
    /**
     * Index 0 is resType and index 1 is roomList, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resType", "roomList")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "resType")

    /**
     * Each list element is decoded by the adapter Moshi finds for ChatPrivateRoom.Room, and the
     * type permits null elements.
     */
    private val nullableMutableListOfRoomAdapter: JsonAdapter<MutableList<ChatPrivateRoom.Room?>?>
            = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ChatPrivateRoom.Room::class.java), emptySet(), "roomList")

    /**
     * Capacity 37 equals 21 + 15 + 1, the exact length of the text.
     */
    override fun toString(): String = StringBuilder(37).append("GeneratedJsonAdapter(")
        .append("ChatPrivateRoom").append(')').toString()

    override fun fromJson(reader: JsonReader): ChatPrivateRoom {
        var resType: Int? = null
        var roomList: MutableList<ChatPrivateRoom.Room?>? = null
        reader.beginObject()
        // These flags separate a missing key from one given as null.
        var resTypeIsSet = false
        var roomListIsSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resType = nullableIntAdapter.fromJson(reader)
                    resTypeIsSet = true
                }
                1 -> {
                    roomList = nullableMutableListOfRoomAdapter.fromJson(reader)
                    roomListIsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the value of an unmatched key, so an extra field in the response
                    // does not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"roomList":[]} sets roomList to an empty list and leaves resType at its
        // default, while {"roomList":null} sets roomList to null.
        val result = ChatPrivateRoom()
        if (resTypeIsSet) {
            result.resType = resType
        }
        if (roomListIsSet) {
            result.roomList = roomList
        }
        return result
    }

    /**
     * A null room throws. Wrapping the adapter with nullSafe() writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: ChatPrivateRoom?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resType")
        nullableIntAdapter.toJson(writer, value_.resType)
        writer.name("roomList")
        nullableMutableListOfRoomAdapter.toJson(writer, value_.roomList)
        writer.endObject()
    }
}
