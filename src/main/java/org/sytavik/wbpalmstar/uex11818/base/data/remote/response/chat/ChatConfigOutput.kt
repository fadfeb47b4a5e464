package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack

/**
 * The chat configuration of the signed-in user: the chat token, the user's chat id, whether the
 * user may speak, and the user's role.
 */
class ChatConfigOutput : java.io.Serializable {
    var token: String? = null
    var chatUserId: Long? = null
    var chatSpeak: Boolean? = null
    var role: Role? = null

    /** The user's key in chat messages (a message's fk is its sender's). */
    var fk: String? = null

    /** The socket session id and the websocket address of the chat server. */
    var sid: String? = null
    var api: String? = null

    /** "1" while bets are pushed into the room, "0" otherwise. */
    var pushBet: String? = null

    /** 1 once the user has saved the chat settings (nickname and avatar in the room). */
    var setted: Int? = null

    /** The public room joined; every role of the room; the red packets not yet opened. */
    var room: Room? = null
    var roleList: MutableList<Role>? = null
    var packetList: MutableList<RedPack>? = null

    /** A chat room: its id, name and whether members may speak ("1"). */
    class Room : java.io.Serializable {
        var id: Long? = null
        var name: String? = null
        var isSpeak: String? = null
    }

    /** A chat role: its badge colours, level and whether it may send images ("1"). */
    class Role : java.io.Serializable {
        var id: Int? = null
        var type: Int? = null
        var level: Int? = null
        var isSendImg: String? = null
        var bgColor: String? = null
        var textColor: String? = null
    }
}
