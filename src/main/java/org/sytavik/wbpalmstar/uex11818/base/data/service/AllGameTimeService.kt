/*
 * Runs a lifecycle-aware Android service that polls the game-time endpoint through a ticker driven
 * by LOOP_INTERVAL and publishes each result as a map keyed by game id. The map lives in a
 * StateFlow on the companion object, so readers share it without binding. Binding and starting
 * both call startTimerSchedule, which launches one loop in lifecycleScope, and onDestroy cancels
 * it. Between polls, updateGameTime merges fresher entries into the current map, but only once a
 * poll has filled it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import app.coroutine.CoroutineLauncher
import app.coroutine.extraCoroutineContext
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.TodayOpenGameData

class AllGameTimeService : LifecycleService() {

    private val binder = GameTimeCheckBinder()

    private var loopJob: Job? = null

    private fun startTimerSchedule() {
        // Binding and starting can both happen, so an active job means the loop already runs and
        // no second one is launched.
        if (loopJob?.isActive == true) return
        loopJob = CoroutineLauncher.ticker(LOOP_INTERVAL) {
            AppViewModelFactory.getInstance().profileRepository.gameTimeAll()
        }.flowOn(Dispatchers.IO).conflate().map { result ->
            // A failed poll emits null and polling goes on.
            if (!result.isSuccessful) return@map null
            // Only bodies flagged isSuccess pass; a null body or a failure flag also yields null,
            // which replaces the previous map.
            result.body()?.takeIf {
                it.isSuccess
            }
        }.map { output ->
            output?.rows?.associateBy { it.gameId }
        }.onEach {
            _allGameTimeFlow.emit(it)
        }.retryWhen { _, _ ->
            // A poll that throws restarts the ticker after one interval instead of ending it.
            _allGameTimeFlow.emit(null)
            delay(LOOP_INTERVAL)
            // Returning true retries after any cause with no retry limit.
            true
        }.flowOn(Dispatchers.Default + extraCoroutineContext()).launchIn(lifecycleScope)
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        startTimerSchedule()
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared flow keeps its last value after the service ends, because it lives in the
        // companion object.
        loopJob?.cancel()
        loopJob = null
    }

    inner class GameTimeCheckBinder : Binder() {
        fun getService(): AllGameTimeService {
            return this@AllGameTimeService
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        startTimerSchedule()
        // The system restarts a killed service with the last intent redelivered, although the
        // intent itself is never read.
        return START_REDELIVER_INTENT
    }

    companion object {
        /**
         * 10 * 1000 ms is 10 seconds, used both as the tick period and as the retry delay.
         */
        const val LOOP_INTERVAL = 10 * 1000L

        /**
         * A null value means no successful poll yet, or the latest poll failed.
         */
        private val _allGameTimeFlow: MutableStateFlow<Map<Int, GameTimeAllOutputData>?> by lazy {
            MutableStateFlow(null)
        }

        val allGameTimeFlow: StateFlow<Map<Int, GameTimeAllOutputData>?> by lazy {
            _allGameTimeFlow.asStateFlow()
        }

        fun updateGameTime(list: List<TodayOpenGameData>?) {
            // Before the first successful poll, updates are dropped rather than stored.
            if (_allGameTimeFlow.value.isNullOrEmpty() || list.isNullOrEmpty()) {
                return
            }
            // A copy is assigned so the StateFlow sees a new value; an entry with the same gameId
            // is replaced, and items with a null gameTime are skipped.
            _allGameTimeFlow.value = _allGameTimeFlow.value?.toMutableMap()?.apply {
                list.forEach { itemList ->
                    itemList.gameTime?.let { gameTime ->
                        put(gameTime.gameId, gameTime)
                    }
                }
            }
        }
    }
}
