/*
 * Wraps one private-chat answer. Each constructor fixes or takes the type and sets one payload
 * field, so a receiver reads type and then the matching field; the others stay null. The list
 * constructors fix ROOM_LIST and MESSAGE_LIST. The other three take the type from the caller, so a
 * Room, Msg or ChatMessage can come with different types.
 */
package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom

/** Private chat from the socket: the room list, a room's messages, a room or message update, or customer service going off line. */
class ChatPrivateReceiveEvent(val type: Type) {
    enum class Type {
        ROOM_LIST,
        MESSAGE_LIST,
        UPDATE_ROOM,
        UPDATE_MSG,
        SERVICE_OFF_LINE,
    }

    var chatPrivateRoom: ChatPrivateRoom? = null
    var chatPrivateMessage: ChatPrivateMessage? = null
    var room: ChatPrivateRoom.Room? = null
    var msg: ChatPrivateMessage.Msg? = null
    var chatMessage: ChatMessage? = null

    constructor(chatPrivateRoom: ChatPrivateRoom?) : this(Type.ROOM_LIST) {
        this.chatPrivateRoom = chatPrivateRoom
    }

    constructor(chatPrivateMessage: ChatPrivateMessage?) : this(Type.MESSAGE_LIST) {
        this.chatPrivateMessage = chatPrivateMessage
    }

    /**
     * A bare null argument fits several of these constructors and does not compile, so callers
     * pass a typed value.
     */
    constructor(type: Type, room: ChatPrivateRoom.Room?) : this(type) {
        this.room = room
    }

    constructor(type: Type, msg: ChatPrivateMessage.Msg?) : this(type) {
        this.msg = msg
    }

    constructor(type: Type, chatMessage: ChatMessage?) : this(type) {
        this.chatMessage = chatMessage
    }
}
