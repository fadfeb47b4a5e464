package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/** Opens a private chat with a user. */
class ChatPrivateStartMsgInput {
    var chatUserId: Long? = null
    var isMute: Int? = null
}
