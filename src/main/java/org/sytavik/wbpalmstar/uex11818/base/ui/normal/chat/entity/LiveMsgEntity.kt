package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity

/** A live-game chat message as sent to the chat server. */
class LiveMsgEntity {
    var content: String? = null
    var chatType: Int? = null
}
