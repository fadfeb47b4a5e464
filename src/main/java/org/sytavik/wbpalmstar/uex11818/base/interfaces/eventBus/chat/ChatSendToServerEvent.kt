package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

/** Asks ChatService to send a public chat message or to switch bet pushing; eventType is a DataType ordinal. */
class ChatSendToServerEvent(val eventType: Int, val content: String? = null) {
    enum class DataType {
        SEND_MSG,
        PUSH_BET_OPEN,
        PUSH_BET_CLOSED,
    }
}
