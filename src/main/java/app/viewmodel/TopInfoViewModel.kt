package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutine.CoroutineContexts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.filterNotNull
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorUnsettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GameSolmeViaResultEntity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GameTimeRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.LotteryRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog
import history.LotteryHistoryRequest
import ns.LotteryHistoryRequest as HistoryDrawEvent

/**
 * The game screen's top bar (its callers import it as TopInfoViewModel), shared by the activity
 * and its fragments: the current game's turn
 * and its countdown to the end of betting, the last draw, and the draw results the screen shows.
 * The game is always the last opened one (GameConfigManager.lastGameCode).
 */
class LotteryViewModel(
    private val gameTimeRepository: GameTimeRepository,
    val lotteryRepository: LotteryRepository,
) : ViewModel() {

    /** The game-time repository (GameTimeLambda asks a game's time through it). */
    fun getGameTimeRepository(): GameTimeRepository = gameTimeRepository

    sealed class TopInfoEvent {
        /** The result panel is open, so the top bar's cards step aside. */
        object Hidden : TopInfoEvent()

        /** The top bar's cards are back, on the given turn. */
        data class Shown(val turn: String) : TopInfoEvent()
    }

    sealed class TimerState {
        /** No turn is open for betting. */
        object Ended : TimerState()

        /** Time left to bet: minutes and seconds, or hours, minutes and seconds. */
        data class Running(val timeParts: List<String>) : TimerState()
    }

    sealed class RoundState {
        /** The game has no turn open (the fetched game time carries none). */
        object EmptyRoundState : RoundState()

        data class CurrentRound(val turnNum: String) : RoundState() {
            /** The same turn number, under the name the bet bar reads. */
            val turn: String get() = turnNum
        }
    }

    sealed class LotteryState {
        data class Result(val data: LastLotteryOutputData?) : LotteryState()
    }

    /** A draw result to show over the game screen. */
    /** The draw history list's loading, failure or draws (newest first). */
    sealed class LotteryListState {
        object ListLoadingState : LotteryListState()
        object ListErrorState : LotteryListState()
        data class ListLoadedState(val lotteryData: List<LastLotteryOutputData>) : LotteryListState()
    }

    data class BetResultEvent(
        val needReOpenGuideUi: Boolean,
        val playId: Long?,
        val turnNum: String,
        val betArray: List<String>,
        val resultType: SolmeViaResultDialog.ResultType,
        val autoClose: Boolean,
    )

    /** The current game's turn as last fetched; null until loaded and after [reset]. */
    var gameTime: GameTimeOutput? = null
        private set

    private val mutableEventFlow = MutableSharedFlow<TopInfoEvent>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<TopInfoEvent> = mutableEventFlow.asSharedFlow()

    private val mutableTimerFlow = MutableSharedFlow<TimerState>(replay = 1, extraBufferCapacity = 1)
    val timerFlow: SharedFlow<TimerState> = mutableTimerFlow.asSharedFlow()

    private val mutableRoundFlow = MutableSharedFlow<RoundState>(replay = 1, extraBufferCapacity = 1)
    val roundFlow: SharedFlow<RoundState> = mutableRoundFlow.asSharedFlow()

    private val mutableLastLottery = MutableStateFlow<LastLotteryOutputData?>(null)
    val lastLotteryFlow: StateFlow<LastLotteryOutputData?> = mutableLastLottery.asStateFlow()

    /** True while the last turn is closed but not drawn yet (no numbers). */
    private val mutableLotteryRunning = MutableStateFlow(false)
    val lotteryRunningFlow: StateFlow<Boolean> = mutableLotteryRunning.asStateFlow()

    private val lotteryState = MutableSharedFlow<LotteryState>(extraBufferCapacity = 8)
    private val betResultEvents = MutableSharedFlow<BetResultEvent>(extraBufferCapacity = 8)
    private val betResultEntities = MutableSharedFlow<GameSolmeViaResultEntity>(extraBufferCapacity = 8)

    private val mutableListState = MutableStateFlow<LotteryListState>(LotteryListState.ListLoadingState)
    /** The draw history under the top bar ([loadLotteryList]). */
    val listStateFlow: StateFlow<LotteryListState> = mutableListState.asStateFlow()
    /** The draw history's state, for the emitters that set it. */
    val latestLotteryFlow: MutableStateFlow<LotteryListState> get() = mutableListState

    private val mutableNumberSelection = MutableStateFlow<List<Int>>(emptyList())
    /** The ball positions the draw history highlights in every draw. */
    val numberSelectionEventsFlow: StateFlow<List<Int>> = mutableNumberSelection.asStateFlow()

    private val mutableLotteryResult = MutableStateFlow<List<String>>(emptyList())
    /** The last draw's numbers for the top bar's balls; empty while it is being drawn. */
    val lotteryResultFlow: StateFlow<List<String>> = mutableLotteryResult.asStateFlow()

    /** Turns whose result was already put up, as "gameId#turn". */
    private val shownResultTurns = mutableSetOf<String>()

    private var roundJob: Job? = null
    private var resultExpanded = false

    fun lotteryStateFlow(): SharedFlow<LotteryState> = lotteryState.asSharedFlow()

    fun betResultEventFlow(): SharedFlow<BetResultEvent> = betResultEvents.asSharedFlow()

    fun betResultEntityFlow(): SharedFlow<GameSolmeViaResultEntity> = betResultEntities.asSharedFlow()

    /** The heights of the toolbar, the top info and the record bar, which the result panel opens under. */
    data class LayoutHeights(val toolbarHeight: Int, val topInfoHeight: Int, val lastLotteryHeight: Int)

    private val mutableLayoutHeights = MutableStateFlow(LayoutHeights(0, 0, 0))
    val layoutHeightsStateFlow: StateFlow<LayoutHeights> = mutableLayoutHeights.asStateFlow()

    fun setLayoutHeights(toolbarHeight: Int, topInfoHeight: Int, lastLotteryHeight: Int) {
        mutableLayoutHeights.value = LayoutHeights(toolbarHeight, topInfoHeight, lastLotteryHeight)
    }

    private fun currentGameId(): String? =
        GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId?.toString()

    /** Fetches the current game's turn; a failed fetch leaves the cached one in place. */
    fun loadGameTime() {
        val gameId = currentGameId() ?: return
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            val response = gameTimeRepository.gameTime(gameId)
            if (!response.isSuccessful) return@launch
            val output = response.body() ?: return@launch
            gameTime = output
            val turnNum = output.t?.turnNum.orEmpty()
            mutableRoundFlow.emit(if (output.t == null) RoundState.EmptyRoundState else RoundState.CurrentRound(turnNum))
            if (!resultExpanded) mutableEventFlow.emit(TopInfoEvent.Shown(turnNum))
        }
    }

    /**
     * Counts down, once a second, to the end of betting on the current turn (server time, so
     * shifted by UserDataManager.diffTime). When betting closes the last draw is refreshed and the
     * next turn fetched. Without a turn the timer reads Ended. Runs until [cancelRound].
     */
    fun start() {
        if (roundJob?.isActive == true) return
        roundJob = viewModelScope.launch(Dispatchers.Default + CoroutineContexts.launchContext()) {
            var closedTurn: String? = null
            while (true) {
                val time = gameTime?.t
                val betEndTime = time?.betEndTime
                if (time == null || betEndTime == null) {
                    mutableTimerFlow.emit(TimerState.Ended)
                } else {
                    val now = System.currentTimeMillis() - UserDataManager.diffTime
                    val remaining = betEndTime - now
                    if (remaining > 0) {
                        mutableTimerFlow.emit(TimerState.Running(timeParts(remaining)))
                    } else {
                        mutableTimerFlow.emit(TimerState.Running(timeParts(0)))
                        if (closedTurn != time.turnNum) {
                            closedTurn = time.turnNum
                            refreshLottery()
                            loadGameTime()
                        }
                    }
                }
                delay(1000)
            }
        }
    }

    private fun timeParts(millis: Long): List<String> {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        fun two(value: Long) = value.toString().padStart(2, '0')
        return if (hours > 0) listOf(two(hours), two(minutes), two(seconds))
        else listOf(two(minutes), two(seconds))
    }

    fun cancelRound() {
        roundJob?.cancel()
        roundJob = null
    }

    /** Forgets the game's turn and last draw, for the next game or screen. */
    fun reset() {
        cancelRound()
        gameTime = null
        mutableLastLottery.value = null
        mutableLotteryRunning.value = false
        mutableLotteryResult.value = emptyList()
        mutableTimerFlow.resetReplayCache()
        mutableRoundFlow.resetReplayCache()
    }

    /** Fetches the current game's last draw into [lastLotteryFlow], and its draw history. */
    fun refreshLottery() {
        val gameId = currentGameId() ?: return
        loadLotteryList()
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            val data = fetchLastLottery(gameId) ?: return@launch
            mutableLastLottery.value = data
            mutableLotteryRunning.value = data.openNum.isNullOrBlank()
            mutableLotteryResult.value = splitNumbers(data.openNum)
        }
    }

    private suspend fun fetchLastLottery(gameId: String): LastLotteryOutputData? {
        val response = lotteryRepository.lastLottery(gameId)
        return if (response.isSuccessful) response.body()?.t else null
    }

    /**
     * Fetches the current game's last draw for the play shown (its code names the play, not the
     * draw) and hands it on as a [LotteryState.Result]: its first [count] numbers, each cut to its
     * last [digits] digits when [digits] is above 0 (the part a play on the last digits bets on).
     */
    fun loadLastLottery(code: String, digits: Int, count: Int) {
        val gameId = currentGameId() ?: return
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            val data = fetchLastLottery(gameId) ?: return@launch
            val numbers = data.openNum.orEmpty().split(',')
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .take(count)
                .map { if (digits > 0 && it.length > digits) it.takeLast(digits) else it }
            lotteryState.emit(LotteryState.Result(data.copy(openNum = numbers.joinToString(","))))
        }
    }

    /** Shows a draw result over the game screen. */
    fun emitGameEvent(event: BetResultEvent) {
        betResultEvents.tryEmit(event)
    }

    /** Shows a draw on the game screen's result view. */
    fun showSolmeViaResult(entity: GameSolmeViaResultEntity) {
        betResultEntities.tryEmit(entity)
    }

    /** The result panel opened or closed: the top bar's cards hide or come back on the turn. */
    fun setResultExpanded(expanded: Boolean) {
        resultExpanded = expanded
        mutableEventFlow.tryEmit(
            if (expanded) TopInfoEvent.Hidden
            else TopInfoEvent.Shown(gameTime?.t?.turnNum.orEmpty())
        )
    }

    /** "3,12,7" gives 3, 12 and 7; "3127" one number a digit; nothing for a draw not made yet. */
    private fun splitNumbers(openNum: String?): List<String> = when {
        openNum.isNullOrBlank() -> emptyList()
        openNum.contains(',') -> openNum.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        else -> openNum.map { it.toString() }
    }

    /** Shows a draw picked from the draw history over the game screen, as a record result. */
    fun emitGameEvent(event: HistoryDrawEvent) {
        emitGameEvent(
            BetResultEvent(
                needReOpenGuideUi = event.showOtherResultUI,
                playId = event.id,
                turnNum = event.code,
                betArray = event.detail,
                resultType = event.resultType,
                autoClose = event.isHistoryPopw,
            )
        )
    }

    /**
     * Puts up the result of a turn just drawn (its prize numbers in [LotteryHistoryRequest.matchIdList])
     * as the game's own result; with onlyUnfinished a turn whose result was already shown is skipped.
     */
    fun loadLotteryHistory(request: LotteryHistoryRequest) {
        val key = "${request.gameId}#${request.turnNum}"
        if (request.onlyUnfinished && !shownResultTurns.add(key)) return
        if (!request.onlyUnfinished) shownResultTurns.add(key)
        emitGameEvent(
            BetResultEvent(
                needReOpenGuideUi = false,
                playId = request.gameId,
                turnNum = request.turnNum,
                betArray = request.matchIdList,
                resultType = SolmeViaResultDialog.ResultType.GAME_RESULT,
                autoClose = false,
            )
        )
    }

    /**
     * The top bar of a game without turns (one that settles at once): the [turnNum] and draw
     * [openNum] it shows stand as given, and with [withLastLottery] the game's last draw is
     * fetched into [lastLotteryFlow] as well.
     */
    fun loadGameInfo(gameId: String, turnNum: String, openNum: String, withLastLottery: Boolean) {
        mutableRoundFlow.tryEmit(RoundState.CurrentRound(turnNum))
        mutableLotteryRunning.value = false
        mutableLotteryResult.value = splitNumbers(openNum)
        if (!withLastLottery) return
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            val data = fetchLastLottery(gameId) ?: return@launch
            mutableLastLottery.value = data
        }
    }

    /** Fetches the current game's last ten draws into [listStateFlow]. */
    private fun loadLotteryList() {
        val gameId = currentGameId() ?: return
        mutableListState.value = LotteryListState.ListLoadingState
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            val response = runCatching { lotteryRepository.last10Lottery(gameId) }.getOrNull()
            val rows = if (response?.isSuccessful == true) response.body()?.rows else null
            mutableListState.value =
                if (rows == null) LotteryListState.ListErrorState else LotteryListState.ListLoadedState(rows.toList())
        }
    }

    // ---- The draw of a bet on a game that draws at once (pollJob) ----

    sealed class BetSummaryState {
        /** The game drew after the bet: what was staked, what it could win, and the draw. */
        data class BetSummarySuccess(
            val totalCost: Double?,
            val totalWinnableMoney: Double?,
            val lotteryData: LastLotteryOutputData?,
        ) : BetSummaryState()
    }

    private val mutableBetResultState = MutableSharedFlow<BetSummaryState>(extraBufferCapacity = 1)
    /** The draw each [pollJob] waited for. */
    val betResultStateFlow: SharedFlow<BetSummaryState> = mutableBetResultState.asSharedFlow()

    private var betPollJob: Job? = null

    /**
     * After a bet on [gameId]: asks for the game's last draw once a second, at most ten times, until
     * a drawn one other than the draw known before the bet comes; it goes up as the last draw and is
     * handed on with the bet's [totalCost] and [winnableMoney] (text; blank or not a number = none).
     * A new bet stops the previous poll.
     */
    fun pollJob(gameId: String, totalCost: String, winnableMoney: String) {
        betPollJob?.cancel()
        val knownDraw = mutableLastLottery.value?.takeIf { it.gameId?.toString() == gameId }?.id
        betPollJob = viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            repeat(10) {
                val data = runCatching { fetchLastLottery(gameId) }.getOrNull()
                if (data != null && !data.openNum.isNullOrBlank() && data.id != knownDraw) {
                    mutableLastLottery.value = data
                    mutableLotteryRunning.value = false
                    mutableLotteryResult.value = splitNumbers(data.openNum)
                    mutableBetResultState.emit(
                        BetSummaryState.BetSummarySuccess(totalCost.toDoubleOrNull(), winnableMoney.toDoubleOrNull(), data)
                    )
                    return@launch
                }
                delay(1000)
            }
        }
    }

    // ---- lottery3: the draw history reloaded after a draw, and its hot/cold counts ----

    private val mutableSubPlayStateMap = MutableStateFlow<Map<String, Map<String, Int>?>>(emptyMap())

    /**
     * The hot/cold counts of the draw history: for each ball position ("1", "2", ...), how often
     * each number came out in the draws last loaded by [loadLotteryHistory].
     */
    fun subPlayStateMapFlow(): StateFlow<Map<String, Map<String, Int>?>> = mutableSubPlayStateMap.asStateFlow()

    /**
     * Reloads the current game's draw history (at most [size] draws, newest first) into
     * [listStateFlow] and its counts into [subPlayStateMapFlow]; with [showLoading] the list shows
     * its loading state until the draws come.
     */
    fun loadLotteryHistory(size: Int, showLoading: Boolean) {
        val gameId = currentGameId() ?: return
        if (showLoading) mutableListState.value = LotteryListState.ListLoadingState
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            val response = runCatching { lotteryRepository.last10Lottery(gameId) }.getOrNull()
            val rows = (if (response?.isSuccessful == true) response.body()?.rows else null)?.toList()?.take(size)
            if (rows == null) {
                mutableListState.value = LotteryListState.ListErrorState
                return@launch
            }
            mutableListState.value = LotteryListState.ListLoadedState(rows)
            val counts = linkedMapOf<String, MutableMap<String, Int>>()
            rows.forEach { draw ->
                splitNumbers(draw.openNum).forEachIndexed { index, number ->
                    val position = counts.getOrPut((index + 1).toString()) { linkedMapOf() }
                    position[number] = (position[number] ?: 0) + 1
                }
            }
            mutableSubPlayStateMap.value = counts
        }
    }

    // ---- obsresult13: the results panel's draws page ----

    /** The draws of the draw history as last loaded (newest first); null while loading or after a failure. */
    val lotteryHistoryFlow: Flow<List<LastLotteryOutputData>?> =
        mutableListState.map { (it as? LotteryListState.ListLoadedState)?.lotteryData }

    /** True while the draw history is loading. */
    fun isBusy(): Boolean = mutableListState.value is LotteryListState.ListLoadingState

    // The probability page: for each number, how many of the last 20, 50 or 100 draws of the draw
    // history as last loaded it came out in.
    val stats20Flow: StateFlow<Map<String, Int>> = numberCounts(20)
    val stats50Flow: StateFlow<Map<String, Int>> = numberCounts(50)
    val stats100Flow: StateFlow<Map<String, Int>> = numberCounts(100)

    private fun numberCounts(draws: Int): StateFlow<Map<String, Int>> =
        mutableListState.filterIsInstance<LotteryListState.ListLoadedState>()
            .map { state -> state.lotteryData.take(draws).flatMap { splitNumbers(it.openNum) }.groupingBy { it }.eachCount() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    // ---- obsplay13: the road-map game's play area (ObsanorPlayFragment) ----

    sealed class TimeState {
        /** No turn is known yet. */
        object Loading : TimeState()

        /** The game time of [turnNum] came ([gameTimeOutput]). */
        data class Loaded(val turnNum: String) : TimeState()
    }

    enum class DrawState { Finished }

    /** The current turn's game time, under the name the play area reads. */
    val gameTimeOutput: GameTimeOutput? get() = gameTime

    /** Loaded with each turn whose game time came; Loading while none has. */
    val timeStateFlow: Flow<TimeState> = roundFlow.map {
        if (it is RoundState.CurrentRound) TimeState.Loaded(it.turnNum) else TimeState.Loading
    }

    /** Finished each time a new draw of the game came. */
    val drawStateFlow: Flow<DrawState> = lastLotteryFlow.filterNotNull().map { DrawState.Finished }

    /** The hot/cold counts of the draw history ([subPlayStateMapFlow]). */
    val hotColdDataFlow: StateFlow<Map<String, Map<String, Int>?>> get() = subPlayStateMapFlow()

    private val mutableBetRecords = MutableStateFlow<List<BetSettledOutputData>>(emptyList())

    /** The member's bets on the current game that wait for their draw, newest first. */
    val betRecordsFlow: StateFlow<List<BetSettledOutputData>> = mutableBetRecords.asStateFlow()
    val betCountFlow: Flow<Int> = betRecordsFlow.map { it.size }
    val betAmountFlow: Flow<Double> = betRecordsFlow.map { list -> list.sumOf { it.totalMoney ?: 0.0 } }

    private var pollingJob: Job? = null

    /** Reloads the member's waiting bets on the game every five seconds until [pausePolling]. */
    fun resumePolling() {
        if (pollingJob?.isActive == true) return
        pollingJob = viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            while (true) {
                val gameId = currentGameId()
                if (gameId != null && LoginManager.isLogin()) {
                    val response = runCatching {
                        AppViewModelFactory.getInstance().recordRepository.getTaldaTorUnsettleList(TaldaTorUnsettleRequest(gameId.toLong(), 1, 20))
                    }.getOrNull()
                    if (response?.isSuccessful == true) mutableBetRecords.value = response.body()?.rows.orEmpty()
                }
                delay(5000)
            }
        }
    }

    fun pausePolling() {
        pollingJob?.cancel()
        pollingJob = null
    }
}
