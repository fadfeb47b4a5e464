package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

/**
 * The chat configuration of the signed-in user: the chat token, the user's chat id, whether the
 * user may speak, and the user's role.
 */
class ChatConfigOutput {
    var token: String? = null
    var chatUserId: Long? = null
    var chatSpeak: Boolean? = null
    var role: Role? = null

    /** A chat role: its badge colours, level and whether it may send images ("1"). */
    class Role {
        var id: Int? = null
        var type: Int? = null
        var level: Int? = null
        var isSendImg: String? = null
        var bgColor: String? = null
        var textColor: String? = null
    }
}
