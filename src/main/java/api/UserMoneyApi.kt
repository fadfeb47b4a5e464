package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserCommissionListOutput
import u00.a_2
import u00.f_2
import u00.o_2

/**
 * 用户金流
 */
interface UserMoneyApi {

    //金流查询
    //佣金提现手续费检查
    @f_2("/api/front/userwithdraw/getUwCheck")
    suspend fun getWithdrawCheck(): UserCommissionListOutput

    //红包组领取记录
    @o_2("/api/front/user/userPacket/list")
    suspend fun listPacketRecords(@a_2 body: Map<String, Int>): MoneyHistoryOutput

    //查询用户打赏记录
    @o_2("/api/front/user/userFollowBetReward/list")
    suspend fun listFollowBetRewards(@a_2 body: Map<String, Int>): MoneyHistoryOutput
}
