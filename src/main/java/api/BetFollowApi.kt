package api

import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowMoneyRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.BetFollowOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.follow.GetFollowPlanProjectMoneyOutput
import s00.w_2
import u00.a_2
import u00.f_2
import u00.o_2
import u00.t_2

/**
 * 跟单, 小跟单
 */
interface BetFollowApi {

    /**
     * Sends the whole BetFollowRequest as the body; the amount actually followed is reported
     * separately through followMoney, and getFollowPlanProjectMoney accepts null projectId and
     * turnNum.
     */
    @o_2("/api/front/bet/follow")
    suspend fun follow(@a_2 req: BetFollowRequest): w_2<BetFollowOutput>

    /**
     * 小跟单回传后台字段接口，记录钱跟的金额
     */
    @o_2("/api/front/bet/followMoney")
    suspend fun followMoney(@a_2 req: BetFollowMoneyRequest): w_2<BetFollowMoneyOutput>

    /**
     * 查询新的小跟单设置的跟单金额
     */
    @f_2("/api/front/bet/getFollowPlanProjectMoney")
    suspend fun getFollowPlanProjectMoney(
        @t_2("projectId") projectId: String?,
        @t_2("turnNum") turnNum: String?
    ): w_2<GetFollowPlanProjectMoneyOutput>

}
