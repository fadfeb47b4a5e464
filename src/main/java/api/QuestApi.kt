package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.ClaimAllTaskRewardData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.JoinQuestData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoData
import s00.w_2
import u00.a_2
import u00.f_2
import u00.o_2
import u00.t_2

/**
 * Info and promotion calls pair a logged-in path with a /guest/ one, and every pair takes device
 * as an Int.
 */
interface QuestApi {
    @f_2("/api/front/quest/info")
    suspend fun getQuestInfo(
        @t_2("device") questType: Int
    ): w_2<QuestInfoData>


    /**
     * Returns the same QuestInfoData as getQuestInfo, so both feed one model.
     */
    @f_2("/api/front/quest/guest/info")
    suspend fun getGuestQuestInfo(
        @t_2("device") questType: Int
    ): w_2<QuestInfoData>


    /**
     * 注册送彩金的查询接口
     */
    @f_2("/api/front/quest/promotionPopups")
    suspend fun getPromotionPopups(
        @t_2("device") questType: Int
    ): PromotionPopupsOutput


    /**
     * 注册送彩金的查询接口 （GUEST用户）
     */
    @f_2("/api/front/quest/guest/promotionPopups")
    suspend fun getGuestPromotionPopups(
        @t_2("device") questType: Int
    ): PromotionPopupsOutput


    @o_2("/api/front/quest/claimReward")
    suspend fun claimQuestReward(
        @a_2 param: Map<String, String>
    ): w_2<BaseResponseData>

    /**
     * Ids go as String lists here but as Long lists in markQuestInfoRead.
     */
    @o_2("/api/front/quest/claimAllReward")
    suspend fun claimAllQuestRewards(
        @a_2 param: Map<String, List<String>>
    ): w_2<ClaimAllTaskRewardData>

    /**
     * Carries only device via t_2, with no body.
     */
    @o_2("/api/front/quest/check")
    suspend fun checkQuest(
        @t_2("device") questType: Int
    ): w_2<BaseResponseData>

    /**
     * The body maps keys to Long values, while device is sent separately via t_2.
     */
    @o_2("/api/front/quest/join")
    suspend fun joinQuest(
        @a_2 param: Map<String, Long>,
        @t_2("device") questType: Int
    ): w_2<JoinQuestData>


    @o_2("/api/front/quest/info/read")
    suspend fun markQuestInfoRead(
        @a_2 param: Map<String, List<Long>>
    ): w_2<BaseResponseData>

}
