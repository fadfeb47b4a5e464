/*
 * Keeps a list of floating jackpots and makes their shown prizes climb over time. setData fills
 * originalData with base entries and showData with copies at matching indices. The createTimer
 * loop raises each copy by a random step every seven seconds, resets it from its base once it
 * reaches max, and then signals notifyFlow.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput.FloatingJackpot
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotGameFirm
import app.coroutine.defaultCoroutineContext
import utils.safeLowercase

object JackpotDataManager {

    /**
     * Carries no data: each emit sends a new Any, which never equals the previous value, so every
     * emit reaches collectors as a change signal.
     */
    private val _notifyFlow = MutableStateFlow<Any>(Any())
    val notifyFlow: StateFlow<Any> = _notifyFlow.asStateFlow()

    var isShowAll: Boolean = false
    var isShowAcewinfish: Boolean = false

    private const val REFRESH_PERIOD = 7_000L
    const val DURATION: Int = 5 * 200
    const val DEFAULT_INCREASE = 20.0
    var timer: Job? = null
    private val originalData = mutableListOf<FloatingJackpot>()
    val showData = mutableListOf<FloatingJackpot>()

    var delayJob = mutableListOf<Job?>()
    /**
     * The index must point at the same entry in originalData; this holds because showData is built
     * from originalData in order.
     */
    private fun addRandomPrize(jackpot: FloatingJackpot, index: Int) {
        if (jackpot.firmCode.safeLowercase() == JackpotGameFirm.ACEWINFISH.firmCode && !jackpot.isRandom) return
        // At or above max the entry drops back to its base prize, which is floatingMin after
        // setData, and the random step is then added on top. For example, with max 1000 and a
        // current prize of 1005, previousPrize becomes 1005.
        if (jackpot.currentPrize >= jackpot.max) {
            restoreToOriginal(jackpot, jackpot.currentPrize, index)
        } else {
            jackpot.previousPrize = jackpot.currentPrize
        }
        val randomAmount: Double
        try {
            // The step lies in [1.0, singleIncreaseMax), or [1.0, 20.0) when that is null. A limit
            // of 1.0 or less makes nextDouble throw, and the catch then adds a flat 20.
            randomAmount = Random.nextDouble(1.0,
                    (jackpot.singleIncreaseMax?.toDouble() ?: DEFAULT_INCREASE))
        } catch (e: Exception) {
            e.printStackTrace()
            jackpot.currentPrize += DEFAULT_INCREASE
            return
        }
        jackpot.currentPrize += randomAmount
    }

    private fun restoreToOriginal(jackpot: FloatingJackpot, prev: Double, index: Int) {
        if (jackpot.firmCode.safeLowercase() == JackpotGameFirm.ACEWINFISH.firmCode && !jackpot.isRandom) return
        with(originalData[index]) {
            jackpot.gameFirmId = gameFirmId
            jackpot.cateCode = cateCode
            jackpot.firmType = firmType
            jackpot.firmCode = firmCode
            jackpot.firmName = firmName
            jackpot.floatingMax = floatingMax
            jackpot.floatingMin = floatingMin
            jackpot.previousPrize = prev
            jackpot.currentPrize = currentPrize
        }
    }

    fun clearTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Cancels any running timer first so only one loop ticks; if the lambda returns null, no timer
     * is started.
     */
    fun createTimer(lifecycleScope: () -> CoroutineScope?) {
        clearTimer()
        timer = lifecycleScope()?.launch(Dispatchers.Main + defaultCoroutineContext()) {
            while (true) {
                // Checks again every 100 ms until setData fills showData.
                if (showData.isEmpty()) {
                    delay(100)
                }else{
                    showData.forEachIndexed { i, it ->
                        addRandomPrize(it, i)
                    }
                    _notifyFlow.emit(Any())
                    delay(REFRESH_PERIOD)
                }
            }
        }
    }

    fun getAcewinfish(): FloatingJackpot? {
        return showData.find {
            it.firmCode.safeLowercase() == JackpotGameFirm.ACEWINFISH.firmCode
        }
    }

    /**
     * Entries of list are changed in place. If a conversion throws, the later fields of that entry
     * keep their old values.
     */
    suspend fun setData( list: List<FloatingJackpot>) {
        originalData.clear()
        originalData.addAll(list.asSequence().onEach {
            try {
                it.max = it.floatingMax?.toDouble() ?: 0.0
                it.min = it.floatingMin?.toDouble() ?: 0.0
                it.currentPrize = it.floatingMin?.toDouble() ?: 0.0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        showData.clear()
        // Copies are new objects, so ticking leaves the base entries untouched. A non-random
        // Acewinfish entry starts at jackpotPoolAmount and any other entry at its base
        // currentPrize, with a null result becoming 0.0.
        showData.addAll(originalData.map { jackpot ->
            FloatingJackpot(
                jackpot.gameFirmId,
                jackpot.cateCode,
                jackpot.firmType,
                jackpot.firmCode,
                jackpot.firmName,
                jackpot.floatingMax,
                jackpot.floatingMin,
                jackpot.singleIncreaseMax,
                jackpot.previousPrize,
                (if (jackpot.firmCode.safeLowercase() == JackpotGameFirm.ACEWINFISH.firmCode && !jackpot.isRandom) {
                    jackpot.jackpotPoolAmount
                } else jackpot.currentPrize) ?: 0.0,
                jackpot.max,
                jackpot.min,
                jackpot.sourceType
            )
        })
        // With an empty list no signal is sent and both flags keep their previous values.
        if (showData.isEmpty()){
            return
        }
        _notifyFlow.emit(Any())
        // True when any entry has a null or empty firmCode.
        isShowAll = showData.find { it.firmCode.isNullOrEmpty() } != null
        isShowAcewinfish = showData.find { it.firmCode.safeLowercase() == JackpotGameFirm.ACEWINFISH.firmCode } != null
    }

    /**
     * Sets the Acewinfish prize directly, which the timer skips unless the entry is random; null
     * means 0.0, and a signal is sent only when the value changes.
     */
    suspend fun updateAcewinfish( value: Double?) {
        getAcewinfish()?.also {
            it.previousPrize = it.currentPrize
            it.currentPrize = value ?: 0.0
            if (it.previousPrize == it.currentPrize) {
                return
            }
            _notifyFlow.emit(Any())
        }
    }

}
