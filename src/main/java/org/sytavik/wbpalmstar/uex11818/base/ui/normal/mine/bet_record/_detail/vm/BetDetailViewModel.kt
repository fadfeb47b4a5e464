/*
 * Loads one page of a game's bets for a date through BetRepository and splits the outcome into two
 * LiveData streams, one for pages and one for errors. Each fetchBetDetails call launches its own
 * coroutine in viewModelScope, so it ends with the ViewModel, and overlapping calls each post
 * whatever they get.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.coroutine.BaseViewModel
import app.util.text.ResultWrapper
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRepository
import org.sytavik.wbpalmstar.uex11818.base.network.request.BetListRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput

/**
 * A game's bets of one day, a page at a time (`/api/front/bet/betlist/game/date`): a page the
 * server gives goes to [betDetailResult], a refused answer or a failed request to [errorResult].
 */
class BetDetailViewModel(private val betRepository: BetRepository) : BaseViewModel() {

    private val betDetail = MutableLiveData<ResultWrapper<BetSettledOutput>>()
    private val error = MutableLiveData<ResultWrapper<ErrorOutput>>()

    fun betDetailResult(): LiveData<ResultWrapper<BetSettledOutput>> = betDetail

    fun errorResult(): LiveData<ResultWrapper<ErrorOutput>> = error

    fun fetchBetDetails(request: BetListRequest) {
        viewModelScope.launch {
            try {
                val output = betRepository.getGameAndDateReport(request)
                // An answer that is not marked a success becomes an ErrorOutput carrying the
                // server's own message and code.
                if (output.isSuccess) betDetail.value = ResultWrapper(output)
                else error.value = ResultWrapper(ErrorOutput(output.message, output.code))
            } catch (e: Exception) {
                // A thrown failure is reported with code -1 and the exception's message, which may
                // be null.
                error.value = ResultWrapper(ErrorOutput(e.message, -1))
            }
        }
    }
}
