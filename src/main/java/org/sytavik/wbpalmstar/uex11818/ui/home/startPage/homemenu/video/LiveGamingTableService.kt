/*
 * Service that refreshes the live gaming table list on a timer while the live menu is enabled.
 * Binding or starting it launches one coroutine loop that waits until the nearest table timeout,
 * stores freshly fetched rows in the app config and emits a signal on the shared events flow.
 * Destroying the service cancels the loop.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu.video

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.viewmodel.AppViewModelFactory

class LiveGamingTableService : LifecycleService() {

    private var timerJob: Job? = null

    private val binder = LocalBinder()// 创建中间人对象

    // Class used for the client Binder.
    inner class LocalBinder : Binder()// 声明一个子类继承Binder

    private fun startTimerSchedule() {
        // Both onBind and onStartCommand call this, so the guard keeps a second loop from
        // starting.
        if (timerJob?.isActive == true) return
        timerJob = lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            while (true) {
                // Checked on every pass; once the menu is disabled the service stops itself and
                // the loop ends.
                if (!HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.isLiveGamingTableEnable()) {
                    stopSelf()
                    return@launch
                }
                delay(nearestTimeoutDelay())
                // A failed fetch is swallowed and no event is sent, so the loop simply waits
                // again.
                runCatching {
                    AppConfigManager.getAppConfig().casinoLiveGamingTableList =
                        AppViewModelFactory.getInstance().noticeRepository.updateLiveGamingTableSource().rows
                    // Carries no data; collectors re-read the list from the config. With no
                    // replay, emit only reaches current collectors.
                    mutableEvents.emit(Any())
                }
            }
        }
    }

    // in milliseconds.
    private fun nearestTimeoutDelay(): Long {
        // Tables without a timeout count as due in thirty minutes. Example: the earliest timeout
        // is now+60000 and diff time is 0, which gives a delay of 60000 ms. An already passed
        // timeout gives a negative delay, and then delay returns at once.
        val fallback = System.currentTimeMillis() + THIRTY_MINUTES_MILLIS
        return (HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.liveGamingTableList.minBy {
            it.timeout ?: fallback
        }.timeout ?: fallback) - System.currentTimeMillis() - UserDataManager.getDiffTime()
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        startTimerSchedule()
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        timerJob?.cancel()
        timerJob = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        startTimerSchedule()
        // If the system kills the service, it is restarted with the last intent, which starts the
        // timer again.
        return START_REDELIVER_INTENT
    }

    companion object {

        // Fallback deadline offset for tables without a timeout, in milliseconds.
        private const val THIRTY_MINUTES_MILLIS = 1_800_000L

        private val mutableEvents: MutableSharedFlow<Any> by lazy { MutableSharedFlow<Any>() }

        /**
         * Read-only view kept in the companion, so collectors need no binding.
         */
        val events: SharedFlow<Any> by lazy { mutableEvents.asSharedFlow() }

    }

}
