/*
 * Wraps the betting service so callers get its calls as suspend functions, with no state and no
 * mapping of its own. Each method passes its argument to one BetApi call and returns that call's
 * result unchanged. Results come in three shapes: a Retrofit Response (imported here as
 * ApiResult), which keeps the HTTP status for the caller to check; the ApiOutput wrapper; or a
 * bare body. With Retrofit, a bare-body suspend call throws instead of returning when the reply is
 * not successful, so callers of those methods need their own error handling.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.BetApi
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BetDailyReportOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UnsettleSummaryOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetWeekReportData
import org.sytavik.wbpalmstar.uex11818.base.network.request.BetListRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorThirdOrderRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorUnsettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetCancelRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.BetAddOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record.TaldaTorOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import retrofit2.Response as ApiResult

class BetRepository(private val betService: BetApi) {

    /**
     * Sends the request to the regular place-bet endpoint, and the caller reads the status and
     * body from the returned Response.
     */
    suspend fun betAdd(request: BetAddRequest): ApiResult<BetAddOutput> {
        return betService.placeBet(request)
    }

    /**
     * Takes the same request type as betAdd but sends it to the instant-bet endpoint, so choosing
     * between the two methods chooses the server route.
     */
    suspend fun betInstantAdd(request: BetAddRequest): ApiResult<BetAddOutput> {
        return betService.placeInstantBet(request)
    }

    /**
     * Returns the parsed body directly, so an unsuccessful reply reaches the caller as a thrown
     * exception, not as a status code.
     */
    suspend fun cancelOrder(request: BetCancelRequest): BetCancelOrderOutput {
        return betService.cancelBet(request)
    }

    suspend fun chaseBetAdd(input: ChaseBetAddInput): ApiResult<BaseResponseData> {
        return betService.addChaseBet(input)
    }

    suspend fun getTaldaTorList(request: TaldaTorRequest): ApiResult<TaldaTorOutput> {
        return betService.fetchOfficialBetRecords(request)
    }

    /**
     * Unlike its neighbours, this result comes back in the ApiOutput wrapper, so callers unwrap it
     * differently from the Response-returning methods.
     */
    suspend fun getTaldaTorQueryThirdOrder(request: TaldaTorThirdOrderRequest): ApiOutput<OtherTaldaTorSecondOutput> {
        return betService.queryThirdPartyOrder(request)
    }

    suspend fun getTaldaTorSettleList(request: TaldaTorSettleRequest): ApiResult<BetSettledOutput> {
        return betService.fetchSettledBetsByDate(request)
    }

    /**
     * Returns the same output type as getTaldaTorSettleList, so one parser can serve both the
     * settled and the unsettled lists.
     */
    suspend fun getTaldaTorUnsettleList(request: TaldaTorUnsettleRequest): ApiResult<BetSettledOutput> {
        return betService.fetchUnsettledBetsByDate(request)
    }

    /**
     * The query string is passed on unchanged, so the caller must build it completely.
     */
    suspend fun getDailyReport(query: String): ApiResult<BetDailyReportOutput> {
        return betService.fetchDailyReport(query)
    }

    suspend fun getGameAndDateReport(request: BetListRequest): BetSettledOutput {
        return betService.fetchBetListByDate(request)
    }

    /**
     * Sends a new, empty JSONObject as the argument, so no filter values come from this method.
     */
    suspend fun getTodaySettledList(): BetSettledOutput {
        return betService.fetchTodaySettledBets(JSONObject())
    }

    suspend fun getUnsettleList(request: BetSettleRequest): BetSettledOutput {
        return betService.fetchUnsettledBets(request)
    }

    suspend fun getWeekReport(): ApiResult<BetWeekReportData> {
        return betService.fetchWeekReport()
    }

    suspend fun unsettleSummary(): UnsettleSummaryOutput {
        return betService.fetchUnsettleSummary()
    }
}
