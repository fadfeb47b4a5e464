package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/**
 * The form of liking a shared bet in the chat ("/chat/like.do"): the liked user's fk, the bet and
 * the chat token, kept in bodyParams.
 */
class ChatLikeInput {
    val bodyParams = HashMap<String, String?>()

    fun setlikeUserFk(likeUserFk: String): ChatLikeInput {
        bodyParams["likeUserFk"] = likeUserFk
        return this
    }

    fun setBetId(betId: String): ChatLikeInput {
        bodyParams["betId"] = betId
        return this
    }

    fun setChatToKen(token: String): ChatLikeInput {
        bodyParams["token"] = token
        return this
    }
}
