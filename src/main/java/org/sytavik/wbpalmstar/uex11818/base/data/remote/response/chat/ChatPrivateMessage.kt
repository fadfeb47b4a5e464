/*
 * Moshi-generated holder for a private chat payload: a room code and a list of Msg entries, each
 * with sender, content, time and role.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChatPrivateMessage {
    var resType: Int? = null
    /**
     * Both the list and each of its entries may be null, so a reader must check both.
     */
    var messageList: MutableList<ChatPrivateMessage.Msg?>? = null
    var roomCode: String? = null

    @JsonClass(generateAdapter = true)
    class Msg {
        var resType: Int? = null
        var chatType: Int? = null
        var chatUserId: Long? = null
        var content: String? = null
        var curTime: Long? = null
        var iconUrl: String? = null
        var id: String? = null
        var nickName: String? = null
        var roleId: Int? = null
        var roomCode: String? = null
        var role: ChatConfigOutput.Role? = null
        /**
         * Unlike the nullable fields above, these two flags are false when the JSON lacks them.
         */
        var isDateMsgType: Boolean = false
        var isPreview: Boolean = false
    }
}
