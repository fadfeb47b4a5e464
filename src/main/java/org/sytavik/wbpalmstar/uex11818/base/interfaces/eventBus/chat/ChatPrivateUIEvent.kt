package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom

/**
 * Asks the chat screens to act on a private chat: open the room with a chat user (chatUserId,
 * nickName, room), show a message (title, msg), or refresh the open room's title and status (room).
 */
class ChatPrivateUIEvent(val type: Type) {
    enum class Type {
        OPEN_PRIVATE_CHAT_ROOM,
        SHOW_MESSAGE,
        UPDATE_TITLE_EVENT,
    }

    var chatUserId: Long? = null
    var nickName: String? = null
    var room: ChatPrivateRoom.Room? = null
    var title: String? = null
    var msg: String? = null
}
