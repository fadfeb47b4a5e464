package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

/** A group's black-listed users (resType 17), whom the member picker leaves out. */
class GroupBlackUsersEntity {
    var groupUsers: ArrayList<GroupUserEntity> = ArrayList()
}
