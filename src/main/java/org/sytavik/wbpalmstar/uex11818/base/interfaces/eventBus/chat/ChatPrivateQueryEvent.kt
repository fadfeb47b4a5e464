/*
 * Carries one private-chat request: type picks the call, and the caller then fills in only the
 * room code or input that call uses. Unset fields stay empty or null.
 */
package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatMessagePreviewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateSendMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateStartMsgInput

/** A private-chat request to ChatService; the fields its type needs are set. */
class ChatPrivateQueryEvent(val type: Type?) {
    enum class Type {
        ROOM_LIST,
        START_MESSAGE,
        TO_PRIVATE_MESSAGE,
        SEND_MSG,
        SEND_READ,
        MESSAGE_PREVIEW,
    }

    /**
     * An empty string, not null, when no room is named.
     */
    var roomCode: String = ""
    var chatPrivateStartMsgInput: ChatPrivateStartMsgInput? = null
    var chatPrivateSendMsgInput: ChatPrivateSendMsgInput? = null
    var chatMessagePreviewInput: ChatMessagePreviewInput? = null
}
