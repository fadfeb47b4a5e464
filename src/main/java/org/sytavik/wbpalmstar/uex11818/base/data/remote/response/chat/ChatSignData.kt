package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

/** The platform's signed chat login (t), exchanged at the chat server for the chat configuration. */
class ChatSignData : java.io.Serializable {
    var t: TClass? = null

    /** The signed fields; a guest sends only platCode and guestUser = 1. */
    class TClass : java.io.Serializable {
        var platCode: String? = null
        var userId: Long? = null
        var userName: String? = null
        var nickName: String? = null
        var iconUrl: String? = null
        var token: String? = null
        var timestamp: Long? = null
        var sign: String? = null
        var guestUser: Int? = null
    }
}
