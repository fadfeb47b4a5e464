package org.sytavik.wbpalmstar.uex11818.base.network

import api.LotteryApi
import app.net.ApiClient
import org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page.GetLotteryResultByPageOutput
import retrofit2.Response

/** Server calls made straight from views, outside a view model. */
object ApiRepository {

    private val lotteryApi: LotteryApi by lazy { ApiClient.createService(LotteryApi::class.java) }

    /** The last ten draws of a game (a missing game id is sent as empty). */
    suspend fun getLast10Lottery(gameId: Long?): Response<GetLotteryResultByPageOutput> =
        lotteryApi.getLast10Lottery(gameId?.toString().orEmpty())
}
