/*
 * Carries one group-chat request to ChatService. The type says what to do, and the caller sets
 * afterwards only the id or entity that request needs; the rest keep their defaults (empty
 * strings, null entities). The m-prefixed fields hold the data. The groupId, inviteGroupEntity and
 * joinGroupEntity properties and the set functions are aliases that read and write those same
 * fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.InviteGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.JoinGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.SendGroupMessageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.UpdateGroupEntity

/** A group-chat request to ChatService; the fields its type needs are set. */
class ChatGroupRequestEvent(val type: Type?) {
    enum class Type {
        QUERY_GROUP_LIST,
        QUERY_ONLINE_USER,
        CREATE_GROUP,
        SUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE,
        DISUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE,
        QUERY_HISTORY,
        SEND_MESSAGE,
        JOIN_GROUP,
        UPDATE_GROUP,
        QUERY_GROUP_USER,
        INVITE_GROUP,
        QUERY_GROUP_BLACK_USER,
        REMOVE_BLACK_USER,
        QUIT_GROUP,
        DISBAND,
        READ_MESSAGE,
        ADD_BLACK_USER,
        QUERY_GROUP_INVITE_LIST;

        /** The names the group screens post under. */
        companion object {
            /**
             * Aliases of the entries above: REQUEST_QUERY_GROUP_LIST is QUERY_GROUP_LIST itself,
             * so both names compare equal. Only ten of the entries have an alias.
             */
            val REQUEST_QUERY_GROUP_LIST = QUERY_GROUP_LIST
            val REQUEST_QUERY_ONLINE_USER = QUERY_ONLINE_USER
            val REQUEST_CREATE_GROUP = CREATE_GROUP
            val REQUEST_SUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE = SUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE
            val REQUEST_JOIN_GROUP = JOIN_GROUP
            val REQUEST_UPDATE_GROUP = UPDATE_GROUP
            val REQUEST_QUERY_GROUP_USER = QUERY_GROUP_USER
            val REQUEST_INVITE_GROUP = INVITE_GROUP
            val REQUEST_QUERY_GROUP_BLACK_USER = QUERY_GROUP_BLACK_USER
            val REQUEST_QUERY_GROUP_INVITE_LIST = QUERY_GROUP_INVITE_LIST
        }
    }

    /**
     * Empty, not null, when the request names no group or user.
     */
    var mGroupId: String = ""
    var mUserId: String = ""
    var mCreateGroupEntity: CreateGroupEntity? = null
    var mSendGroupMessageEntity: SendGroupMessageEntity? = null
    var mJoinGroupEntity: JoinGroupEntity? = null
    var mUpdateGroupEntity: UpdateGroupEntity? = null
    var mInviteGroupEntity: InviteGroupEntity? = null

    /** The same fields under the names the group screens set them. */
    var groupId: String
        get() = mGroupId
        /**
         * The JvmName keeps this setter from clashing on the JVM with setGroupId below, which has
         * the same signature; both write mGroupId.
         */
        @JvmName("assignGroupId") set(value) { mGroupId = value }
    var inviteGroupEntity: InviteGroupEntity?
        get() = mInviteGroupEntity
        set(value) { mInviteGroupEntity = value }
    var joinGroupEntity: JoinGroupEntity?
        get() = mJoinGroupEntity
        set(value) { mJoinGroupEntity = value }

    /**
     * Plain setter functions rather than properties; each writes the m-prefixed field the request
     * is read from.
     */
    fun setCreateGroupEntity(entity: CreateGroupEntity?) {
        mCreateGroupEntity = entity
    }

    fun setUpdateGroupEntity(entity: UpdateGroupEntity?) {
        mUpdateGroupEntity = entity
    }

    fun setGroupId(groupId: String) {
        mGroupId = groupId
    }
}
