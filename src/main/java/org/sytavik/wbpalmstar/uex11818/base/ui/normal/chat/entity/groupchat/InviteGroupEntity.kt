package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

/** The users invited into a chat group. */
class InviteGroupEntity {
    var userIds: List<String>? = null
}
