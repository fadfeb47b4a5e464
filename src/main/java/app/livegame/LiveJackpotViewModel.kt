package app.livegame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppGlobals
import app.coroutine.CoroutineContexts
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.PhilippinesPrizeInfoValueData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CurrentJackpotData
import org.sytavik.wbpalmstar.uex11818.base.model.repository.JackpotRepository

/**
 * The jackpot of the game being played (the last opened one, GameConfigManager.lastGameCode),
 * shared by the game screen and its fragments: the pool and its turn, the panel's state (shown,
 * arrow, rolling digits) and the prize table.
 */
class LiveJackpotViewModel(private val jackpotRepository: JackpotRepository) : ViewModel() {

    private val mutableState = MutableStateFlow<CurrentJackpotData?>(null)
    /** The game's current jackpot (its turn and amount); null before the first answer. */
    val stateFlow: StateFlow<CurrentJackpotData?> = mutableState.asStateFlow()

    private val mutableLoading = MutableStateFlow(false)
    /** True while a fetch that asked for the loading indicator runs. */
    val loadingFlow: StateFlow<Boolean> = mutableLoading.asStateFlow()

    private val mutableEvents = MutableSharedFlow<LiveGameEvent>(extraBufferCapacity = 8)
    /** What the jackpot panel asks of the page around it (scroll to the top, stop scrolling). */
    val eventFlow: SharedFlow<LiveGameEvent> = mutableEvents.asSharedFlow()

    private val mutableShow = MutableStateFlow(false)
    /** True while the current play category shows the jackpot. */
    val showFlow: StateFlow<Boolean> = mutableShow.asStateFlow()

    private val mutableJackpot = MutableSharedFlow<LiveJackpotState>(replay = 1, extraBufferCapacity = 8)
    /** What the jackpot panel shows: the amount, nothing, the arrow's turn. */
    val jackpotFlow: SharedFlow<LiveJackpotState> = mutableJackpot.asSharedFlow()

    private val mutableRefresh = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    /** A tick to roll the panel's digits (every [ROLL_MILLIS] while the panel scrolls). */
    val refreshFlow: SharedFlow<Any> = mutableRefresh.asSharedFlow()

    /** The prize levels of the pool (the prize dialog's table); null until loaded. */
    var prizeList: List<PhilippinesPrizeInfoValueData.Prize>? = null
        private set

    /** The prize table's column titles. */
    val tableTitles: List<String>
        get() = listOf(R.string.live_prize_level, R.string.live_prize_rate, R.string.live_prize_money)
            .map { AppGlobals.context.getString(it) }

    private val mutablePage = MutableStateFlow<JackpotPageState>(JackpotPageState.Success(false, false))
    private val mutableWinners = MutableSharedFlow<JackpotState>(replay = 1, extraBufferCapacity = 1)

    /** Whether the jackpot history panel is open. */
    fun stateFlow(): StateFlow<JackpotPageState> = mutablePage.asStateFlow()

    /** The winners of the day the history panel shows. */
    fun jackpotStateFlow(): SharedFlow<JackpotState> = mutableWinners.asSharedFlow()

    /** The history panel's header: it opens (or shuts, when open) with an animation. */
    fun refresh(isForce: Boolean) {
        val open = (mutablePage.value as? JackpotPageState.Success)?.isLoaded() == true
        mutablePage.value = JackpotPageState.Success(isForce || !open, true)
    }

    /** Fetches the game's jackpot winners from [from] to [to] (epoch millis, the day shown). */
    fun loadHistory(from: Long, to: Long) {
        val gameId = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId ?: return
        val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            val list = runCatching {
                jackpotRepository.getGameJackpotWinHistory(gameId, format.format(java.util.Date(from)), format.format(java.util.Date(to - 1)))
            }.getOrNull()?.t?.list
            mutableWinners.emit(if (list.isNullOrEmpty()) JackpotState.EmptyJackpotState else JackpotState.LoadedJackpotState(list))
        }
    }

    private var turnNum: String? = null
    private var scrollJob: Job? = null
    private var pausedUntil = 0L

    /**
     * Fetches the current game's jackpot into [stateFlow] and the panel; [showLoading] raises
     * [loadingFlow] meanwhile. A failed fetch keeps the last amount.
     */
    fun loadJackpot(showLoading: Boolean) {
        val gameId = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId ?: return
        if (showLoading) mutableLoading.value = true
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            try {
                val output = runCatching { jackpotRepository.getGameJackpotMoney(gameId, turnNum) }.getOrNull()
                output?.t?.let {
                    mutableState.value = it
                    mutableJackpot.emit(LiveJackpotState.Amount(it.turnNum.orEmpty(), BigDecimal.valueOf(it.jackpot ?: 0.0)))
                }
            } finally {
                if (showLoading) mutableLoading.value = false
            }
        }
    }

    /** Fetches the pool's prize levels for the prize dialog. */
    fun loadPrizeInfo() {
        val gameId = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId ?: return
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            runCatching { jackpotRepository.getPrizeInfo(gameId) }.getOrNull()?.t?.prizeList?.let { prizeList = it }
        }
    }

    /** Drops the amount shown and fetches it again (a bet just placed adds to the pool). */
    fun reset() {
        mutableState.value = null
        loadJackpot(false)
    }

    /** The play category changed: the jackpot shows with one that has it, and loads. */
    fun setShowJackpot(show: Boolean) {
        mutableShow.value = show
        if (show) {
            loadJackpot(true)
            loadPrizeInfo()
        }
    }

    /** The panel's close button ([visible] false) or a category that shows it again. */
    fun setClosed(visible: Boolean) {
        mutableShow.value = visible
    }

    /** Sets the loading flag; [expand] also asks the page to go to its top while it loads. */
    fun setLoadingState(loading: Boolean, expand: Boolean) {
        mutableLoading.value = loading
        mutableEvents.tryEmit(LiveGameEvent.ScrollEvent(expand))
    }

    /** The panel was opened or closed: its arrow turns, and the page stops scrolling while open. */
    fun updateArrow(expanded: Boolean) {
        mutableJackpot.tryEmit(LiveJackpotState.Arrow(expanded, true))
        mutableEvents.tryEmit(LiveGameEvent.ScrollEvent(expanded))
    }

    /** A new round: the pool is the new turn's. */
    fun updateTurn(turn: String) {
        if (turn == turnNum) return
        turnNum = turn
        loadJackpot(false)
    }

    /** A touch on the panel holds the rolling for a few seconds. */
    fun pauseScroll() {
        pausedUntil = System.currentTimeMillis() + PAUSE_MILLIS
    }

    /** The panel went out of sight: no rolling. */
    fun stopScroll() {
        scrollJob?.cancel()
        scrollJob = null
    }

    /** The panel is in sight: the digits roll and the pool is fetched again now and then. */
    fun resumeScroll() {
        if (scrollJob?.isActive == true) return
        scrollJob = viewModelScope.launch(CoroutineContexts.launchContext()) {
            while (true) {
                delay(ROLL_MILLIS)
                if (System.currentTimeMillis() < pausedUntil) continue
                loadJackpot(false)
                mutableRefresh.emit(Any())
            }
        }
    }

    /** A new game opened: nothing of the last one's jackpot stays, and this game's loads with its prize levels. */
    fun resetJackpot() {
        turnNum = null
        clearJackpot()
        loadJackpot(false)
        loadPrizeInfo()
    }

    /** Back on the screen: the amount is fetched again. */
    fun refreshJackpot() {
        loadJackpot(false)
    }

    /** Drops the amount shown (the panel is rebuilt for a new play category). */
    fun clearJackpot() {
        mutableState.value = null
        mutableJackpot.tryEmit(LiveJackpotState.Clear)
    }

    private companion object {
        const val ROLL_MILLIS = 10_000L
        const val PAUSE_MILLIS = 3_000L
    }
}
