package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/**
 * The form of following or unfollowing a user from the rankings ("/follower/follow.do",
 * "/follower/unfollow.do"): the chat token and the followed user's fk, kept in bodyParams.
 */
class RankFollowInput {
    val bodyParams = HashMap<String, String?>()

    fun setFollowingUserFk(followingUserFk: String): RankFollowInput {
        bodyParams["followingUserFk"] = followingUserFk
        return this
    }

    fun setToken(token: String): RankFollowInput {
        bodyParams["token"] = token
        return this
    }
}
