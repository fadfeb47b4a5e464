/*
 * Private extension helpers for the last ten lottery results: one fetches them from the order
 * repository, one logs a fetch error, one passes data to the view's list refresh.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.view

import android.util.Log
import app.network.ApiResult
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page.GetLotteryResultByPageOutput

private suspend fun GameBetResultListView.fetchLast10Lottery(gameId: Long?): ApiResult<GetLotteryResultByPageOutput> {
    // A null gameId is sent as the string "null".
    return AppViewModelFactory.instance().orderRepository.last10Lottery(gameId.toString())
}

private suspend fun FlowCollector<*>.logLast10LotteryError(error: Throwable) {
    Log.d(this::class.java.simpleName, "getLast10Lottery error: $error")
}

private fun GameBetResultListView.refreshLast10Results(data: GetLotteryResultByPageOutput) {
    refreshList(data)
}
