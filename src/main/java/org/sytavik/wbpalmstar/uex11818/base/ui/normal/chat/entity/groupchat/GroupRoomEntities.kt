package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat

import java.io.Serializable

/** A chat group as the group list shows it (the chat server's room view). */
class GroupRoomEntity : Serializable {
    var id: String? = null
    var groupName: String? = null
    var imageSrc: String? = null
    var userCount: Int? = null
    var isJoined: Boolean = false
    var isRead: Boolean = true
    var isPassword: Boolean? = null
    var isPrivate: Boolean? = null
    var muteStatus: Int? = null
    /** "1" a private group, "2" a public one (ChatGroupNameEditView). */
    var openType: String? = null
    /** The last message's time, in milliseconds as text. */
    var newestTime: String? = null

    val isReaded: Boolean get() = isRead
}

/** The group list answer (resType 0): the user's groups and those he may join. */
class GroupRoomListEntity {
    var joinedGroupList: MutableList<GroupRoomEntity> = ArrayList()
    var unJoinedGroupList: MutableList<GroupRoomEntity> = ArrayList()

    fun getGroupRoomEntity(groupId: String?): GroupRoomEntity? =
        (joinedGroupList + unJoinedGroupList).firstOrNull { it.id == groupId }
}

/** A message in a group room (resType 2, also a send error, 18). */
class GroupMessageEntity {
    var groupId: String? = null
    var chatUserId: String? = null
    var content: String? = null
    var curTime: Long? = null
}

/** A group made (resType 11): its room. */
class CreateGroupSuccessEntity {
    var groupRoom: GroupRoomEntity? = null
}

/** A group the user is to subscribe to (resType 1). */
class GroupSubscribeEntity {
    var groupId: String? = null
}

/** A join accepted (resType 15). */
class JoinGroupSuccessEntity {
    var groupId: String? = null
}

/** A join refused for a wrong password (resType 16). */
class GroupPasswordErrorEntity {
    var groupId: String? = null
}
