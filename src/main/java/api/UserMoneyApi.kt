package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserCommissionListOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 用户金流
 */
interface UserMoneyApi {

    //金流查询
    //佣金提现手续费检查
    @GET("/api/front/userwithdraw/getUwCheck")
    suspend fun getWithdrawCheck(): UserCommissionListOutput

    //红包组领取记录
    @POST("/api/front/user/userPacket/list")
    suspend fun listPacketRecords(@Body body: Map<String, Int>): MoneyHistoryOutput

    //查询用户打赏记录
    @POST("/api/front/user/userFollowBetReward/list")
    suspend fun listFollowBetRewards(@Body body: Map<String, Int>): MoneyHistoryOutput
}
