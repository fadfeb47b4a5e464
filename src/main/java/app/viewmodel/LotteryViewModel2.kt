/*
 * Loads game timing, recent draws and paged lottery results from the repositories into state
 * flows. Each method gives collectApiResult a suspend request and the target MutableStateFlow.
 * Every request unwraps its response with body()!!, so a null body throws a NullPointerException
 * inside the request. The paged and 60-second loads pair the caller's refresh flag with the body,
 * so each emitted value carries whether it came from a refresh.
 */
package app.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AnalysisRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GameTimeRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.LotteryRepository
import org.sytavik.wbpalmstar.uex11818.base.network.request.GetLotteryResultByPageRequest

class LotteryViewModel2(
    private val gameTimeRepository: GameTimeRepository,
    private val lotteryRepository: LotteryRepository,
    private val analysisRepository: AnalysisRepository,
) : ApiResultCollector() {

    // ========= GameTime and lottery =========
    private val lotteryPageState = MutableStateFlow<Any?>(null)
    val lotteryPageFlow: StateFlow<Any?> = lotteryPageState.asStateFlow()
    private val lotteryPageByGuestState = MutableStateFlow<Any?>(null)
    private val lotteryPageByGuestFlow = lotteryPageByGuestState.asStateFlow()
    private val lotteryPageRetryState = MutableStateFlow<Any?>(null)
    private val lotteryPageRetryFlow = lotteryPageRetryState.asStateFlow()

    private val last10State = MutableStateFlow<Any?>(null)
    val last10Flow: StateFlow<Any?> = last10State.asStateFlow()

    private val gameTimeState = MutableStateFlow<Any?>(null)
    val gameTimeFlow: StateFlow<Any?> = gameTimeState.asStateFlow()

    // ========= 60 sec Game ========

    fun loadGameTimeNext60(refresh: Boolean, gameId: String){
        // The first element of the pair is the refresh Boolean and the second is the response
        // body.
        collectApiResult<Pair<Any?,Any>>(
            stateFlow = gameTimeState,
            request = suspend {
                // The refresh flag becomes the first element of the pair; body()!! throws if the
                // body is null.
                refresh to gameTimeRepository.gameTimeNext60(gameId).body()!!
            }
        )
    }

    // ========= Lottery Result =========
    fun loadLast10Lottery(gameId: String) {
        collectApiResult<Any>(
            stateFlow = last10State,
            request = suspend {
                // No refresh flag here: the emitted value is the body alone.
                lotteryRepository.last10Lottery(gameId).body()!!
            }
        )
    }

    fun loadLotteryResultByPage(
        refresh: Boolean,
        gameId: String,
        pageNum: Int,
        pageSize: Int,
        startTime: String,
        endTime: String,
        flag: Boolean,
    ) = collectApiResult<Pair<Any?, Any>>(
        stateFlow = lotteryPageState,
        request = suspend {
            // Dates are widened to whole days: a day string d becomes "d 00:00:00" for the start
            // and "d 23:59:59" for the end, so both end days are fully included. startTime and
            // endTime must therefore be date-only, since a value that already has a time would get
            // a second one appended.
            refresh to lotteryRepository.getLotteryResultByPage(
                GetLotteryResultByPageRequest(
                    gameId,
                    pageNum,
                    pageSize,
                    "$startTime 00:00:00",
                    "$endTime 23:59:59",
                    flag
                )
            ).body()!!
        }
    )

    /**
     * Builds the same request, with the same whole-day padding of the dates, but sends it through
     * getLotteryResultByPageByGuest.
     */
    fun loadLotteryResultByPageByGuest(
        refresh: Boolean,
        gameId: String,
        pageNum: Int,
        pageSize: Int,
        startTime: String,
        endTime: String,
        flag: Boolean,
    ) = collectApiResult<Pair<Any?, Any>>(
        stateFlow = lotteryPageState,
        request = suspend {
            refresh to lotteryRepository.getLotteryResultByPageByGuest(
                GetLotteryResultByPageRequest(
                    gameId,
                    pageNum,
                    pageSize,
                    "$startTime 00:00:00",
                    "$endTime 23:59:59",
                    flag,
                )
            ).body()!!
        }
    )

    companion object
}
