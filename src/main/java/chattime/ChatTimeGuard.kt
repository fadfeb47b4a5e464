package chattime

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage

/**
 * Reads a chat-time notice (the room opening or closing by its hours): content "1" opens the room,
 * "0" closes it; any other content changes nothing.
 */
class ChatTimeGuard {
    fun guard(message: ChatMessage, onOpen: () -> Unit, onClose: () -> Unit) {
        when (message.content?.trim()) {
            "1" -> onOpen()
            "0" -> onClose()
        }
    }
}
