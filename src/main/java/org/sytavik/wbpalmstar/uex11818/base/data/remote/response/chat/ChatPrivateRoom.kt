/*
 * Moshi-generated list of private chat rooms. Each Room gives the peer's name, icon, online value,
 * last message, unread count and mute value.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChatPrivateRoom {
    var resType: Int? = null
    var roomList: MutableList<ChatPrivateRoom.Room?>? = null

    @JsonClass(generateAdapter = true)
    class Room : java.io.Serializable {
        var iconUrl: String? = null
        var online: Int? = null
        var nickName: String? = null
        var chatUserId: Long? = null
        var lastChatType: Int? = null
        var lastMessage: String? = null
        var lastMessageTime: Long? = null
        var unread: Int? = null
        var roomCode: String? = null
        var isMute: Int? = null
        var roleId: Int? = null
        var role: ChatConfigOutput.Role? = null
    }
}
