/*
 * Models one chat message for Moshi: sender fields, a ChatConfigOutput.Role, an optional RedPack
 * packet and optional TaldaTorContent bet data, plus a like count and several Boolean flags.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage.TaldaTorContent
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage.TaldaTorContent.PlayInfo

@JsonClass(generateAdapter = true)
class ChatMessage {
    var id: Int? = null
    /**
     * Equals ChatConfigOutput.fk when the signed-in user sent this message.
     */
    var fk: String? = null
    var chatType: Int? = null
    var nickName: String? = null
    var content: String? = null
    var curTime: String? = null
    var roleId: Int? = null
    var iconUrl: String? = null
    var chatUserId: Long? = null
    var taldaTorContent: ChatMessage.TaldaTorContent? = null
    var role: ChatConfigOutput.Role? = null
    var levelPic: Int? = null
    var packet: RedPack? = null
    /**
     * isFollowed, isRewarded, isOutOfDate and isExpand keep false when the answer omits them;
     * being vars, they can hold per-row state.
     */
    var isFollowed: Boolean = false
    var isRewarded: Boolean = false
    var isOutOfDate: Boolean = false
    var likeCount: Int? = null
    var isExpand: Boolean = false

    @JsonClass(generateAdapter = true)
    class TaldaTorContent {
        var gameId: Int? = null
        var platCode: String? = null
        var totalBet: Int? = null
        var totalBetMoney: Double? = null
        var turnNum: String? = null
        /**
         * Non-null: a missing key leaves an empty list, but JSON null makes the generated adapter
         * throw.
         */
        var playInfoList: MutableList<TaldaTorContent.PlayInfo> = mutableListOf()

        class PlayInfo {
        }
    }
}
