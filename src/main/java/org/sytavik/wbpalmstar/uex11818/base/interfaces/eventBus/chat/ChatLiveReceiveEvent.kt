package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLiveMessage

/** Live-game chat from the socket: the history (LIVE_MSG), one new message or a system message. */
class ChatLiveReceiveEvent(val type: Type) {
    enum class Type {
        LIVE_MSG,
        UPDATE_MSG,
        SYSTEM_MSG,
    }

    var liveChatMessage: ChatLiveMessage? = null
    var msg: ChatLiveMessage.Msg? = null

    constructor(liveChatMessage: ChatLiveMessage?) : this(Type.LIVE_MSG) {
        this.liveChatMessage = liveChatMessage
    }

    constructor(type: Type, msg: ChatLiveMessage.Msg?) : this(type) {
        this.msg = msg
    }
}
