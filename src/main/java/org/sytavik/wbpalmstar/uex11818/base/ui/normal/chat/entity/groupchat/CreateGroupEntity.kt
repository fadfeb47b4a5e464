package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

/** A new chat group as sent to the chat server: its name, optional password and first members. */
class CreateGroupEntity {
    var name: String? = null
    var password: String? = null
    var userIds: List<String>? = null
}
