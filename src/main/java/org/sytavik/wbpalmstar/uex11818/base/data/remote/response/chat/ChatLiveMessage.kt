/*
 * Holds a resType and a list of Msg entries; each Msg repeats resType and adds its own chatType,
 * text, time, id and nickname.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChatLiveMessage {
    var resType: Int? = null
    var messageList: MutableList<ChatLiveMessage.Msg>? = null

    @JsonClass(generateAdapter = true)
    class Msg {
        var resType: Int? = null
        var chatType: Int? = null
        var content: String? = null
        var curTime: String? = null
        var id: String? = null
        var nickName: String? = null
    }
}
