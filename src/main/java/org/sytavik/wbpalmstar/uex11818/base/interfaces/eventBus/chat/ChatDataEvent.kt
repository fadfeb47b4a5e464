/*
 * Carries one kind of chat data to the chat screens. Each secondary constructor fixes dataType and
 * fills only its matching field, leaving the rest null or 0, so a receiver reads dataType first
 * and then just that field. The primary constructor sets no field, for types that carry nothing
 * besides the type.
 */
package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage

/** Chat data from ChatService to the chat screens; dataType says which of the fields it carries. */
class ChatDataEvent(val dataType: DataType?) {

    enum class DataType {
        SIGN_DATA,
        CHAT_CONFIG,
        SERVER_CHAT_MSG,
        ADD_MSG,
        UPDATE_MSG,
        REFRESH_MSG,
        DELETE_MSG,
        RED_PACKET,
        USER_ENTER_ANNOUNCE,
        USER_LEAVE_CHAT,
        SHOW_WIN_INFO,
        UPDATE_ROLE,
    }

    var chatSignData: ChatSignData? = null
    var chatConfigOutput: ChatConfigOutput? = null
    var serverChatMessage: ServerChatMessage? = null
    var chatMessage: ChatMessage? = null
    var messageCount: Int = 0
    var role: ChatConfigOutput.Role? = null

    constructor(chatSignData: ChatSignData?) : this(DataType.SIGN_DATA) {
        this.chatSignData = chatSignData
    }

    constructor(chatConfigOutput: ChatConfigOutput?) : this(DataType.CHAT_CONFIG) {
        this.chatConfigOutput = chatConfigOutput
    }

    constructor(msg: ServerChatMessage?) : this(DataType.SERVER_CHAT_MSG) {
        serverChatMessage = msg
    }

    constructor(role: ChatConfigOutput.Role?) : this(DataType.UPDATE_ROLE) {
        this.role = role
    }

    /**
     * Shared by every type that carries one ChatMessage, so dataType is not fixed here and nothing
     * checks that it fits the message.
     */
    constructor(dataType: DataType, chatMessage: ChatMessage?) : this(dataType) {
        this.chatMessage = chatMessage
    }

    /**
     * messageCount stays 0 from every other constructor, so 0 cannot tell a count of zero from an
     * event that carries none.
     */
    constructor(dataType: DataType, messageCount: Int) : this(dataType) {
        this.messageCount = messageCount
    }
}
