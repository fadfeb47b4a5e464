package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage

/** The chat's unread count: the count given, or the unread messages carried. */
class ChatUnreadCountEvent(private val count: Int = 0) {
    var messageList: MutableList<ChatMessage> = mutableListOf()

    val counts: Int get() = if (messageList.isEmpty()) count else messageList.size
}
