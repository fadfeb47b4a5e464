package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.LiveMsgEntity

/** A request of the live-game chat to ChatService. */
class ChatLiveRequestEvent(val type: Type?) {
    enum class Type {
        UNSUBSCRIBE_LIVE_MSG,
        ON_ATTACH_TO_ACTIVITY,
        LIVE_SEND_MESSAGE,
    }

    var mLiveMsgEntity: LiveMsgEntity? = null
}
