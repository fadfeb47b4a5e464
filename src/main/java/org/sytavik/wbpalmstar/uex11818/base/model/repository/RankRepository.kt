/*
 * Wraps the social service for follows, per-user rankings and chat likes. Follow, unfollow and
 * like requests send their input's bodyParams as the request body.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.SocialApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatLikeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RankFollowInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.RanksByUserResult

class RankRepository(private val rankingService: SocialApi) {

    /**
     * Returns nothing, so the caller cannot see the server's reply. A failure shows only if the
     * service call throws.
     */
    suspend fun cancelFollow(input: RankFollowInput) {
        rankingService.unfollowUser(input.bodyParams)
    }

    /**
     * Like cancelFollow, this discards the reply and takes the same input type, so one input
     * object can be used to either follow or unfollow.
     */
    suspend fun doFollow(input: RankFollowInput) {
        rankingService.followUser(input.bodyParams)
    }

    suspend fun getRanks(userAccount: String): List<RanksByUserResult> {
        return rankingService.fetchRanksByUser(userAccount)
    }

    suspend fun postChatLike(input: ChatLikeInput): ChatLikeCountOutput {
        return rankingService.likeChat(input.bodyParams)
    }
}
