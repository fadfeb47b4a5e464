package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

/** Asks ChatService to send a live-chat message or sticker; eventType is a DataType ordinal. */
class LiveChatSendToServerEvent(val eventType: Int, val content: String? = null) {
    enum class DataType {
        SEND_MSG,
        SEND_STICKER,
    }
}
