/*
 * Keeps the current game's round timing fresh and publishes its turn number. startPolling runs a
 * one-second loop that calls refreshIfNeeded, which fetches new timing once the stored open time
 * has passed. fetchGameTime turns the raw Retrofit response into a RepoApiResult through
 * ResultMappingFlow and ResultMappingCollector, then routes it to handleFetchSuccess or
 * handleFetchError. Success stores gameTime and updates turnNum, while failure schedules a single
 * retry after three seconds. gameTime, refreshJob and pollJob are the shared state, and
 * stopPolling or clearGameTime end the loop.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.core.NavRoutes
import app.coroutine.CoroutineContexts
import app.coroutine.JsonUtils
import ex.ExtensionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ErrorMsgEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GameTimeRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput
import retrofit2.Response

class GameTimeViewModel(private val gameTimeRepository: GameTimeRepository) : ApiResultCollector() {

    private val mutableTurnNum = MutableStateFlow<String>("")
    val turnNum = mutableTurnNum.asStateFlow()

    private var gameTime: GameTimeOutput? = null
    private var refreshJob: Job? = null
    private var pollJob: Job? = null

    private fun fetchGameTime() {
        val gameData = GameConfigManager.getGameDataByCode(
            GameConfigManager.lastGameCode
        )
        // Returns without a request when no game data or gameId exists for lastGameCode; otherwise
        // the id is sent as a string.
        val gameId = "${gameData?.gameId ?: return}"
        if (gameId.isEmpty()) return
        val rawFlow = flow<Response<GameTimeOutput>> {
            val result = gameTimeRepository.gameTime(gameId)
            emit(result)
        }.flowOn(Dispatchers.IO)

        val mappedFlow = ResultMappingFlow(rawFlow, this@GameTimeViewModel).flowOn(Dispatchers.IO)

        mappedFlow.next(
            onError = ::handleFetchError,
            onSuccess = ::handleFetchSuccess
        )
    }

    /**
     * Any failure leads to a delayed retry. A 401 is also posted first as an ErrorMsgEvent on the
     * default EventBus.
     */
    private fun handleFetchError(error: ErrorOutput) {
        if (error.code == 401) {
            val userEvent = ErrorMsgEvent()
            userEvent.error = error
            EventBus.getDefault().post(userEvent)
        }
        scheduleDelayedRetry()
    }

    private fun handleFetchSuccess(output: GameTimeOutput?) {
        // gameTime is stored before refreshIfNeeded so the check sees the new open time. If that
        // time has also already passed, another fetch starts right away.
        gameTime = output
        refreshIfNeeded()
        mutableTurnNum.value = output?.t?.turnNum ?: ""
    }

    internal fun refreshIfNeeded() {
        val gameInfo = GameConfigManager.getGameDataByCode(
            GameConfigManager.lastGameCode
        )
        // Uses the local clock corrected by UserDataManager.diffTime. With no stored timing,
        // openTime is 0, so the remaining time is negative and a fetch follows. For example, an
        // openTime 2000 ms before now gives -2000 and fetches, unless the game's ban flag is 1.
        val now = System.currentTimeMillis() - UserDataManager.diffTime
        val betEndTime = gameTime?.t?.betEndTime ?: 0L
        val openTime = gameTime?.t?.openTime ?: 0L
        val openingRemainingTime = openTime - now
        if (openingRemainingTime < 0) {
            if (gameInfo?.ban == 1) return
            fetchGameTime()
        }
    }

    /**
     * 清除游戏时间数据，停止轮询
     */
    fun clearGameTime() {
        // With gameTime cleared, a later refreshIfNeeded treats the open time as passed and
        // fetches again.
        gameTime = null
        stopPolling()
    }

    /**
     * 3秒延时再实现刷新
     */
    internal fun scheduleDelayedRetry() {
        // Keeps at most one pending retry: a call made while the earlier one is still waiting or
        // running is dropped.
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            delay(3000)
            fetchGameTime()
        }
    }

    // 轮询机制
    fun startPolling() {
        val gameData = GameConfigManager.getGameDataByCode(
            GameConfigManager.lastGameCode
        )
        // A non-null pollJob blocks a second loop, and stopPolling resets it so polling can start
        // again. No loop starts when ExtensionUtil.isInvalidId rejects the id text, which is
        // "null" when no game data is found.
        if (pollJob == null && !ExtensionUtil.isInvalidId("${gameData?.gameId}")) {
            pollJob = viewModelScope.launch(Dispatchers.Default + CoroutineContexts.launchContext()) {
                while (true) {
                    refreshIfNeeded()
                    delay(1000 * 1L)
                }
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    /**
     * 将 Flow<Response<GameTimeOutput>> 映射为 Flow<RepoApiResult<GameTimeOutput>>
     */
    private class ResultMappingFlow(
        private val source: Flow<Response<GameTimeOutput>>,
        private val owner: GameTimeViewModel
    ) : Flow<RepoApiResult<GameTimeOutput>> {
        override suspend fun collect(collector: FlowCollector<RepoApiResult<GameTimeOutput>>) {
            source.collect(ResultMappingCollector(collector, owner))
        }
    }

    private class ResultMappingCollector(
        private val collector: FlowCollector<RepoApiResult<GameTimeOutput>>,
        private val owner: GameTimeViewModel
    ) : FlowCollector<Response<GameTimeOutput>> {
        override suspend fun emit(value: Response<GameTimeOutput>) {
            val w = value
            // Three outcomes: a 2xx whose body reports success becomes Success; a 2xx with a
            // missing or unsuccessful body becomes Error carrying that body; any other status is
            // built from the error body.
            val mapped = if (w.isSuccessful) {
                val body = w.body()
                if (body?.isSuccess() == true) {
                    RepoApiResult.Success(body)
                } else {
                    RepoApiResult.Error(
                        w.toErrorOutput(),
                        body
                    )
                }
            } else {
                // The error body stream can be consumed only once, so it is read to a string and
                // that string is parsed twice, as ErrorOutput and as GameTimeOutput. A blank body
                // gives a default ErrorOutput and a null body. statusCode is set to the HTTP code
                // only when parsing produced an ErrorOutput; for example, a 500 with a JSON body
                // yields statusCode 500.
                val rawBody = w.errorBody()?.string()
                val parsed = if (!rawBody.isNullOrBlank()) {
                    JsonUtils.fromJson(
                        rawBody,
                        NavRoutes.moshi,
                        ErrorOutput::class.java
                    )
                } else null
                val error = parsed?.apply { statusCode = w.code() } ?: ErrorOutput()
                val body = if (!rawBody.isNullOrBlank()) {
                    JsonUtils.fromJson(
                        rawBody,
                        NavRoutes.moshi,
                        GameTimeOutput::class.java
                    )
                } else null
                RepoApiResult.Error(
                    error,
                    body
                )
            }
            collector.emit(mapped)
        }
    }
}
