package app.livegame

import androidx.lifecycle.viewModelScope
import app.coroutine.launchContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameConfigData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayCateData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGameConfigData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayCateData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayData
import app.viewmodel.BetViewModel
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.Bet
import kotlinx.coroutines.Dispatchers

/**
 * Keeps its own config, category and play fields, which the getter and apply overrides read and
 * write instead of the base state.
 */
class LiveGameViewModel(): BetViewModel() {
    var gameConfig: LiveGameConfigData? = null
    var playCate: LiveGamePlayCateData? = null
    var play: LiveGamePlayData? = null

    private val errorEvents = MutableSharedFlow<String>(extraBufferCapacity = 4)
    /** Messages the screen shows in an alert (the game has no play configuration). */
    val errorFlow = errorEvents.asSharedFlow()

    override fun reloadPlays() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            val currentPlay = this@LiveGameViewModel.currentPlay ?: return@launch
            currentPlay.executeLuckyPick {
                currentPlay.updateBetInfo()
                // The flag is true for every game whose cateCode is not "obsanor", including when
                // there is no current game.
                currentPlay.updateDisplayInfo(currentGame?.cateCode != "obsanor")
                statusEvents.emit(Any())
                playCateEvents.emit(Any())
                currentPlay.updateBetCount()
            }
        }
    }

    // Builds the bet list of the current play and passes it to onDone when one was created
    fun loadBetList(step: Int, maxscore: Long, onDone: (List<Bet>) -> Unit) {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            // With no current play, or when createBetDataList returns null, onDone is never
            // invoked.
            val currentPlay = this@LiveGameViewModel.currentPlay ?: return@launch
            val listData = currentPlay.createBetDataList(step,
                    currentPlayCate?.name.orEmpty(),
                    currentPlay?.name.orEmpty(),
                    maxscore) ?: return@launch
            onDone(listData)
        }
    }

    override val currentPlayCate get() = playCate
    override val currentPlay get() = play

    fun refreshGameState() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            currentGame = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
            gameConfig = loadGameConfig(LiveGameConfigData::class.java)
            if (gameConfig == null) errorEvents.emit(currentGame?.name.orEmpty())
            uiState.value = if (gameConfig == null) Result.failure(IllegalStateException("no config")) else Result.success(Unit)
            // An empty or missing category list leaves playCate null and gameTag as "".
            playCate = gameConfig?.playCates?.getOrNull(0)
            gameTag = gameConfig?.playCates?.getOrNull(0)?.uniqueId.orEmpty()
            // Must run after playCate is set, because currentPlayCate returns that field.
            play = currentPlayCate?.plays?.getOrNull(0)
            cateState.emit(LoadFlags())
        }
    }

    override fun loadGameConfig() = refreshGameState()

    /** The play category's header, tabs and buttons refresh with the current category. */
    fun loadPlayCate() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            oddsEvents.emit(Any())
        }
    }

    private val titleEvents = kotlinx.coroutines.flow.MutableStateFlow("")
    /** The title of the play shown (the play's own, else its category's id), for the top info. */
    val titleFlow = titleEvents.asStateFlow()

    fun updateTitle(title: String) {
        titleEvents.value = title
    }

    /** The plays drop what they picked (a new round, a new play). */
    fun emitClearState() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            clearEvents.emit(Any())
        }
    }

    fun updateBetState() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            currentPlay?.let {
                it.clearSelectedContents()
                it.updateBetInfo()
                it.updateDisplayInfo(currentGame?.cateCode != "obsanor")
            }
            // These events are emitted even when there is no current play to reset.
            statusEvents.emit(Any())
            playCateEvents.emit(Any())
        }
    }

    /** Drops the current play's picked contents (the bet bar's clear button). */
    /** Shows or hides the rule page (the screen's rule container follows the show command). */
    fun setRuleShowing(show: Boolean) = emitShow(show)

    fun clearSelection() {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            currentPlay?.clearSelectedContents()
        }
    }

    fun onPlayCateSelected(playCate: LiveGamePlayCateData?, play: LiveGamePlayData?) {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            // Resets the current play's selection before the events below, which show the board
            // and reset the bet bar: a pick made on that board is never dropped afterwards.
            this@LiveGameViewModel.currentPlay?.let { currentPlay ->
                currentPlay.clearSelectedContents()
                currentPlay.updateBetInfo()
                currentPlay.updateDisplayInfo(currentGame?.cateCode != "obsanor")
            }
            this@LiveGameViewModel.playCate = playCate
            gameTag = playCate?.uniqueId.orEmpty()
            // A null play falls back to the first play of the new category; both stay null if the
            // category is null or has no plays.
            this@LiveGameViewModel.play = play ?: playCate?.plays?.getOrNull(0)
            oddsEvents.emit(Any())
            clearEvents.emit(Any())
            playCateEvents.emit(Any())
            showEvents.emit(Command.Reset)
        }
    }

    fun onPlaySelected(play: LiveGamePlayData?) {
        viewModelScope.launch(Dispatchers.Default + launchContext()) {
            // Resets the current play's selection in a child coroutine
            val previousPlay = this@LiveGameViewModel.currentPlay
            launch(Dispatchers.Default + launchContext()) {
                val currentPlay = previousPlay ?: return@launch
                currentPlay.clearSelectedContents()
                currentPlay.updateBetInfo()
                currentPlay.updateDisplayInfo(currentGame?.cateCode != "obsanor")
            }
            this@LiveGameViewModel.play = play
            clearEvents.emit(Any())
            playCateEvents.emit(Any())
        }
    }

    override fun resetPlayCate(playCate: GamePlayCateData?, play: GamePlayData?) {
        // A null argument passes through the cast as null, while a non-null value that is not the
        // live subtype throws ClassCastException. The same holds for the casts below.
        onPlayCateSelected(playCate as LiveGamePlayCateData?, play as LiveGamePlayData?)
    }

    override fun resetPlayView(play: GamePlayData?) {
        onPlaySelected(play as LiveGamePlayData?)
    }

    override fun applyGameConfig(gameConfig: GameConfigData?) {
        this.gameConfig = gameConfig as LiveGameConfigData?
    }

    override fun applyPlayCate(playCate: GamePlayCateData?) {
        this.playCate = playCate as LiveGamePlayCateData?
    }

    override fun resetPlayData(play: GamePlayData?) {
        this.play = play as LiveGamePlayData?
    }
}
