package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/** A message in a private chat room. */
class ChatPrivateSendMsgInput {
    var content: String? = null
    var chatType: Int? = null
}
