package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.LotteryApi
import org.sytavik.wbpalmstar.uex11818.base.network.request.GetLotteryResultByPageRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.PageFormatRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryByPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotterysOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page.GetLotteryResultByPageOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.open_game.OpenGameListOutput
import s00.Response as ApiResult

/**
 * All calls return the ApiResult from LotteryApi unchanged, with no retry or mapping here.
 */
class LotteryRepository(private val lotteryService: LotteryApi) {

    suspend fun lastLottery(tranID: String): ApiResult<LastLotteryOutput> = lotteryService.getLastLottery(tranID)

    /**
     * Paging starts at page 1 with 20 rows by default; keyWord and both paging values go in one
     * PageFormatRequest.
     */
    suspend fun lastLotteryByPage(keyWord: String, currentPage: Int = 1, pageSize: Int = 20): ApiResult<LastLotteryByPageOutput> {
        return lotteryService.getLastLotteriesPaged(PageFormatRequest(keyWord,currentPage, pageSize))
    }

    /**
     * Returns GetLotteryResultByPageOutput, the same type as the paged result queries, not a
     * last-lottery type.
     */
    suspend fun last10Lottery(tranID: String): ApiResult<GetLotteryResultByPageOutput> = lotteryService.getLast10Lottery(tranID)

    suspend fun todayOpenGameList(): ApiResult<LastLotterysOutput> = lotteryService.getTodayOpenGameList()

    suspend fun getLotteryResultByPage(request:GetLotteryResultByPageRequest): ApiResult<GetLotteryResultByPageOutput>
    = lotteryService.getLotteryResultByPage(request)

    /**
     * Same request and result types as getLotteryResultByPage, but for callers without a login.
     */
    suspend fun getLotteryResultByPageByGuest(request:GetLotteryResultByPageRequest): ApiResult<GetLotteryResultByPageOutput>
            = lotteryService.getGuestLotteryResultByPage(request)

    suspend fun openGameList(): ApiResult<OpenGameListOutput> = lotteryService.getOpenGameList()
}
