/*
 * Reads quest state and registration-bonus popups, each with a separate guest path, and checks,
 * joins, claims and marks quests read. Six of the calls send the parameter named questType as the
 * device query value. The quest reads and writes return Response, while the two popup reads return
 * the parsed type and throw on HTTP errors.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.ClaimAllTaskRewardData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.JoinQuestData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface QuestApi {
    /**
     * Has the same signature and result type as the guest variant below, and only the path
     * differs.
     */
    @GET("/api/front/quest/info")
    suspend fun getQuestInfo(
        @Query("device") questType: Int
    ): Response<QuestInfoData>


    @GET("/api/front/quest/guest/info")
    suspend fun getGuestQuestInfo(
        @Query("device") questType: Int
    ): Response<QuestInfoData>


    /**
     * 注册送彩金的查询接口
     */
    @GET("/api/front/quest/promotionPopups")
    suspend fun getPromotionPopups(
        @Query("device") questType: Int
    ): PromotionPopupsOutput


    /**
     * 注册送彩金的查询接口 （GUEST用户）
     */
    @GET("/api/front/quest/guest/promotionPopups")
    suspend fun getGuestPromotionPopups(
        @Query("device") questType: Int
    ): PromotionPopupsOutput


    /**
     * A single claim posts a string map, while claimAll below maps each key to a list of strings,
     * so several rewards can go in one request.
     */
    @POST("/api/front/quest/claimReward")
    suspend fun claimQuestReward(
        @Body param: Map<String, String>
    ): Response<BaseResponseData>

    @POST("/api/front/quest/claimAllReward")
    suspend fun claimAllQuestRewards(
        @Body param: Map<String, List<String>>
    ): Response<ClaimAllTaskRewardData>

    /**
     * Carries only device via Query, with no body.
     */
    @POST("/api/front/quest/check")
    suspend fun checkQuest(
        @Query("device") questType: Int
    ): Response<BaseResponseData>

    /**
     * The body maps keys to Long values, while device is sent separately via Query.
     */
    @POST("/api/front/quest/join")
    suspend fun joinQuest(
        @Body param: Map<String, Long>,
        @Query("device") questType: Int
    ): Response<JoinQuestData>


    /**
     * Each key maps to a list of Long values, so several items can be marked read in one call.
     */
    @POST("/api/front/quest/info/read")
    suspend fun markQuestInfoRead(
        @Body param: Map<String, List<Long>>
    ): Response<BaseResponseData>

}
