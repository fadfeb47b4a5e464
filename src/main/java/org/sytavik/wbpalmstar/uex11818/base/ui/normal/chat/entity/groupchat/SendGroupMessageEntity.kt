package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

/** A message to a chat group. */
class SendGroupMessageEntity {
    var content: String? = null
    var chatType: Int? = null
}
