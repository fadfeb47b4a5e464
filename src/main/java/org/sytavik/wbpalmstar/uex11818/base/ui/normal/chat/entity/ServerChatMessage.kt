package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage

/**
 * The public room's messages as the server's init answer gives them, kept in id order. A message
 * added out of order (an older id arriving late) moves on sort; isNeedRefresh then says the list
 * must be shown again as a whole rather than by appending.
 */
class ServerChatMessage {
    var messageList: MutableList<ChatMessage>? = null

    @Transient
    var isNeedRefresh: Boolean = false
        private set

    fun addMessage(message: ChatMessage) {
        val list = messageList ?: mutableListOf<ChatMessage>().also { messageList = it }
        list.add(message)
    }

    fun sort() {
        val list = messageList ?: return
        val sorted = list.sortedBy { it.id ?: 0 }
        if (sorted != list) {
            list.clear()
            list.addAll(sorted)
            isNeedRefresh = true
        }
    }

    fun setInitValue() {
        isNeedRefresh = false
    }
}
