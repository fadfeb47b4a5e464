package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

/** The step the chat connection has reached, for the status line of the chat screens. */
class ChatStateEvent(val chatStep: ChatStep) {
    enum class ChatStep {
        CHAT_SIGN,
        CHAT_CONFIG,
        CHAT_CONNECT,
        CHAT_CONNECTED,
        CHAT_RECONNECT,
        CHAT_DISCONNECT,
    }
}
