/*
 * Declares the Retrofit endpoints for following and unfollowing users, liking a chat message and
 * fetching a user's rankings.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLikeCountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.RanksByUserResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The follow and unfollow calls return nothing, so only a thrown exception signals failure. Their
 * FieldMap bodies must hold non-null values, because Retrofit rejects null entries.
 */
interface SocialApi {

    /**
     * 關注用戶。
     */
    @FormUrlEncoded
    @POST("/follower/follow.do")
    suspend fun followUser(@FieldMap body: Map<String, String?>)

    /**
     * 取消關注用戶。
     */
    @FormUrlEncoded
    @POST("/follower/unfollow.do")
    suspend fun unfollowUser(@FieldMap body: Map<String, String?>)

    /**
     * 點讚聊天訊息。
     */
    @FormUrlEncoded
    @POST("/chat/like.do")
    suspend fun likeChat(@FieldMap body: Map<String, String?>): ChatLikeCountOutput

    /**
     * 查詢用戶的排行榜。
     */
    @GET("/chat/getRanksByUser.do")
    suspend fun fetchRanksByUser(@Query("token") token: String): List<RanksByUserResult>
}
