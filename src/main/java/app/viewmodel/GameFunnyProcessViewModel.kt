/*
 * Fetches the current game's turn timing and its latest lottery draw, and publishes each outcome
 * as a StateFlow for the UI. getGameTime and observeLottery each run one repository call on the IO
 * dispatcher, turn the HTTP response into a RepoApiResult, and pass it to next() with a success
 * and an error handler. The private gameEvents flow holds the game time that draws are compared
 * against. It is seeded by the first game-time success and is advanced from _gameTimeData only
 * when a lottery result or lottery error is handled. isTurnMatch and processLotteryResult suspend
 * until gameEvents has a value.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.ext.jsonParser
import app.util.main
import app.util.parseJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GameSolmeViaResultEntity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ErrorMsgEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GameTimeRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.LotteryRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutput

class GameFunnyProcessViewModel(
    private val gameTimeRepository: GameTimeRepository,
    private val lotteryRepository: LotteryRepository
) : ApiResultCollector() {

    companion object {
        private const val TAG = "GameFunnyProcessVM"
    }

    /**
     * Resolved once, on first use, from the last game code; later changes to that code do not
     * reach this instance, and a null result turns both fetch methods into no-ops.
     */
    private val mGameData by lazy { GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode()) }
    private val mGameId by lazy { mGameData?.gameId }

    // 當期遊戲時間（只保留最新一筆）
    private val gameEvents = MutableSharedFlow<GameTimeOutput?>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // 當期期號不存在時發出的通知
    private val _gameTimeMissing = MutableStateFlow<Any?>(null)
    /**
     * Each notice is a new Any(), which equals nothing else, so repeated notices are not merged by
     * the StateFlow.
     */
    val gameTimeMissingState: StateFlow<Any?> = _gameTimeMissing.asStateFlow()

    // 遊戲時間數據
    private val _gameTimeData = MutableStateFlow<GameTimeOutput?>(null)
    /**
     * Always the newest successful game time, whereas gameEvents can still hold an older turn
     * until a lottery result is handled.
     */
    val gameTimeState: StateFlow<GameTimeOutput?> = _gameTimeData.asStateFlow()

    // 錯誤信息
    private val _gameEventsErrorData = MutableStateFlow<ErrorOutput?>(null)
    val errorState: StateFlow<ErrorOutput?> = _gameEventsErrorData.asStateFlow()

    // 開獎結果
    private val _lotteryData = MutableStateFlow<LastLotteryOutput?>(null)
    val lotteryState: StateFlow<LastLotteryOutput?> = _lotteryData.asStateFlow()

    // 不是當期的開獎結果
    private val _winData = MutableStateFlow<LastLotteryOutput?>(null)
    val winState: StateFlow<LastLotteryOutput?> = _winData.asStateFlow()

    // 下注結果
    private val _betResultData = MutableStateFlow<GameSolmeViaResultEntity?>(null)
    val betResultState: StateFlow<GameSolmeViaResultEntity?> = _betResultData.asStateFlow()

    // 開獎結果請求錯誤
    private val _lotteryErrorData = MutableStateFlow<ErrorOutput?>(null)
    /**
     * Exposed as a SharedFlow but backed by a StateFlow, so collectors get null first and then the
     * latest error replayed.
     */
    val lotteryErrorFlow: SharedFlow<ErrorOutput?> = _lotteryErrorData.asSharedFlow()

    // 獲取遊戲時間
    fun getGameTime() {
        if (mGameId == null) return

        val source = flow {
            emit(gameTimeRepository.gameTime(mGameId.toString()))
        }.flowOn(Dispatchers.IO)

        // A result counts as success only if the HTTP call succeeded, the body is non-null and its
        // isSuccess flag is set; otherwise it becomes an Error carrying whatever body could be
        // read.
        source.map { response ->
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(response.toErrorOutput(), data)
                }
            } else {
                // The error body is read once into a string and reused, so both parses below see
                // the same text.
                val errorJson = response.errorBody()?.string()
                val error = errorJson?.let {
                    if (it.isBlank()) null else parseJson(it, jsonParser(), ErrorOutput::class.java)
                }?.apply { statusCode = response.code() } ?: ErrorOutput()
                val errorData = errorJson?.let {
                    if (it.isBlank()) null else parseJson(it, jsonParser(), GameTimeOutput::class.java)
                }
                RepoApiResult.Error(error, errorData)
            }
        }.flowOn(Dispatchers.IO)
            .next(onError = ::handleGameTimeError, onSuccess = ::handleGameTimeSuccess)
    }

    // 觀察遊戲結果
    fun observeLottery(showLoading: Boolean) {
        if (mGameId == null) return

        val source = flow {
            emit(lotteryRepository.lastLottery(mGameId.toString()))
        }.flowOn(Dispatchers.IO)

        source.map { response ->
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(response.toErrorOutput(), data)
                }
            } else {
                val errorJson = response.errorBody()?.string()
                val error = errorJson?.let {
                    if (it.isBlank()) null else parseJson(it, jsonParser(), ErrorOutput::class.java)
                }?.apply { statusCode = response.code() } ?: ErrorOutput()
                val errorData = errorJson?.let {
                    if (it.isBlank()) null else parseJson(it, jsonParser(), LastLotteryOutput::class.java)
                }
                RepoApiResult.Error(error, errorData)
            }
        }.flowOn(Dispatchers.IO)
            .next(
                onError = ::handleError,
                onSuccess = { handleLotteryResult(showLoading, it) }
            )
    }

    private fun handleGameTimeError(error: ErrorOutput) {
        viewModelScope.launch(main()) {
            Log.e(TAG, "獲取 當期遊戲開獎時間訊息 失敗！！！")
            try {
                // Cases are tried in order: 502, then code -1, both go to errorState; 401 is
                // posted on the EventBus. Any other error is only logged above.
                when {
                    error.statusCode == 502 -> _gameEventsErrorData.tryEmit(error)
                    error.code == -1 -> _gameEventsErrorData.tryEmit(error)
                    error.statusCode == 401 -> {
                        val event = ErrorMsgEvent()
                        event.error = error
                        EventBus.getDefault().post(event)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "onError: e: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    private fun handleGameTimeSuccess(data: GameTimeOutput?) {
        viewModelScope.launch(main()) {
            GardeLixManager.setTurnNumber(data?.t?.turnNum)
            // Only the first successful game time reaches gameEvents directly; later ones wait
            // until a lottery handler copies _gameTimeData across.
            if (gameEvents.replayCache.isEmpty()) {
                gameEvents.tryEmit(data)
            }
            _gameTimeData.tryEmit(data)
        }
    }

    // 開獎結果請求失敗
    private fun handleError(error: ErrorOutput) {
        viewModelScope.launch(main()) {
            // first() on a StateFlow returns its current value at once, possibly null, so a failed
            // draw request still brings gameEvents up to the newest game time.
            gameEvents.tryEmit(_gameTimeData.first())
            _lotteryErrorData.tryEmit(error)
        }
    }

    private fun handleLotteryResult(
        showLoading: Boolean,
        data: LastLotteryOutput?
    ) {
        viewModelScope.launch(main()) {
            if (data == null || !data.isSuccess) return@launch

            // The draw is compared with the turn held in gameEvents, not the newest game time.
            if (isTurnOutdated(data.t?.turnNum)) {
                // 不是當期資料的提示
                _winData.tryEmit(data)
            }

            // Without loading, the draw goes straight to turn matching and bet-result output, and
            // lotteryState and gameEvents are left alone here.
            if (!showLoading) {
                processLotteryResult(data)
                return@launch
            }

            _lotteryData.tryEmit(data)
            if (_gameTimeData.first()?.t?.turnNum == null) {
                // With no current turn number, the UI is told the game time is missing and
                // gameEvents keeps its old value.
                _gameTimeMissing.tryEmit(Any())
            } else {
                gameEvents.tryEmit(_gameTimeData.first())
            }
        }
    }

    // 開獎期號與當期遊戲期號不同（或無法比較）時回傳 true
    private suspend fun isTurnOutdated(gameTurn: String?): Boolean {
        return try {
            // Suspends until gameEvents has a value; a replayed null fails the cast and lands in
            // the catch, which counts the draw as outdated.
            val gameTimeResponse = gameEvents.first() as GameTimeOutput
            (gameTimeResponse.t?.turnNum ?: "") != (gameTurn ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    // 當期期號未知或與開獎期號相同時回傳 true
    suspend fun isTurnMatch(data: LastLotteryOutput): Boolean {
        val gameTimeResponse = gameEvents.first()
        val gameTurn = gameTimeResponse?.t?.turnNum?.toString()
        val winTurn = data.t?.turnNum?.toString()
        // A null game time or turn counts as a match, so game turn null with draw turn "5" matches
        // here while isTurnOutdated reports it as outdated.
        return gameTurn == null || gameTurn == winTurn
    }

    // 處理開獎結果
    suspend fun processLotteryResult(data: LastLotteryOutput) {
        // 檢查期號是否匹配和中獎號碼是否存在
        if (isTurnMatch(data)) {
            // A bet result is emitted only when the draw has winning plays; after emitting it,
            // gameEvents moves on to the newest game time.
            if (!data.t?.winPlays.isNullOrEmpty()) {
                _betResultData.tryEmit(GameSolmeViaResultEntity(mGameData?.name, data.t))
                gameEvents.tryEmit(_gameTimeData.first())
            }
        }
    }
}
