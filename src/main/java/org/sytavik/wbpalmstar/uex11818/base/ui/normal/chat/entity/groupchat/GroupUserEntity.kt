package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

import java.io.Serializable

/** A chat user as the group screens list them (equal by chat user id). */
data class GroupUserEntity(var userId: String? = null, var nickName: String? = null) : Serializable

/** A list of chat users: online users and invitable ones (resType 14), a group's members (10). */
class GroupUserListEntity {
    var groupUsers: ArrayList<GroupUserEntity>? = null
}
