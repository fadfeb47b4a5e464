package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

/**
 * The answer of the chat like calls ("/chat/getLikeCountByUser.do", liking a message).
 */
class ChatLikeCountOutput : BaseOutput() {
    /** The liked user's likes after the like. */
    var likeCount: Int? = null
}
