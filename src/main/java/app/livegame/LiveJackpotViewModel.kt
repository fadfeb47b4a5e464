package app.livegame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutine.CoroutineContexts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CurrentJackpotData
import org.sytavik.wbpalmstar.uex11818.base.model.repository.JackpotRepository

/**
 * The jackpot of the game being played (the last opened one, GameConfigManager.lastGameCode),
 * shared by the game screen and its fragments.
 */
class LiveJackpotViewModel(private val jackpotRepository: JackpotRepository) : ViewModel() {

    private val mutableState = MutableStateFlow<CurrentJackpotData?>(null)
    /** The game's current jackpot (its turn and amount); null before the first answer. */
    val stateFlow: StateFlow<CurrentJackpotData?> = mutableState.asStateFlow()

    private val mutableLoading = MutableStateFlow(false)
    /** True while a fetch that asked for the loading indicator runs. */
    val loadingFlow: StateFlow<Boolean> = mutableLoading.asStateFlow()

    /**
     * Fetches the current game's jackpot into [stateFlow]; [showLoading] raises [loadingFlow]
     * meanwhile. A failed fetch keeps the last amount.
     */
    fun loadJackpot(showLoading: Boolean) {
        val gameId = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId ?: return
        if (showLoading) mutableLoading.value = true
        viewModelScope.launch(Dispatchers.IO + CoroutineContexts.launchContext()) {
            try {
                val output = runCatching { jackpotRepository.getGameJackpotMoney(gameId, null) }.getOrNull()
                output?.t?.let { mutableState.value = it }
            } finally {
                if (showLoading) mutableLoading.value = false
            }
        }
    }

    /** Drops the amount shown and fetches it again (a bet just placed adds to the pool). */
    fun reset() {
        mutableState.value = null
        loadJackpot(false)
    }
}
