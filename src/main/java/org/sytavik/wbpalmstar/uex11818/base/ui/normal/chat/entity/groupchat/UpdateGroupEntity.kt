package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

/** A chat group's new name and password as sent to the chat server. */
class UpdateGroupEntity {
    var name: String? = null
    var password: String? = null
}
