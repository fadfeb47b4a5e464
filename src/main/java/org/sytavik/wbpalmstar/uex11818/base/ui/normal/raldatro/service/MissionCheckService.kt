/*
 * Loops in the background, asking the VIP repository to check quests while a user is logged in.
 * Starting or binding begins the loop unless the feature flag is off, in which case the service
 * stops itself; logout or destruction cancels it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.BaseService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import app.coroutine.CoroutineContextProvider
import app.coroutine.CoroutineLauncher
import tn.EventSubscribe

class MissionCheckService : BaseService() {
    /**
     * Set on the first start command; later commands return early without rescheduling.
     */
    private var started = false
    private var pollJob: Job? = null
    private val binder = ServiceBinder()


    inner class ServiceBinder : Binder()
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        startTimerSchedule()
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        started = false
        pollJob?.cancel()
        pollJob = null

    }

    /**
     * stopSelf alone does not end the loop while the service stays bound, hence the explicit
     * cancel.
     */
    @EventSubscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: LogoutEvent) {
        pollJob?.cancel()
        pollJob = null
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (started) return START_NOT_STICKY
        started = true
        startTimerSchedule()
        // Only the first start asks the system to redeliver its intent after the process is
        // killed.
        return START_REDELIVER_INTENT
    }

    /**
     * Polls the quest check every five minutes while logged in, retrying each second otherwise.
     */
    fun startTimerSchedule() {
        if (!AppConfigManager.isRaldaTroOpen) {
            stopSelf()
            return
        }
        // Bind and start both call this; an active loop is reused rather than a second one
        // launched.
        if (pollJob?.isActive == true) return
        pollJob = lifecycleScope.launch(Dispatchers.Main + CoroutineContextProvider.context()) {
            while (true) {
                if (LoginManager.isLogin()) {
                    CoroutineLauncher.launch(
                        this@MissionCheckService,
                        run = {
                            AppViewModelFactory.instance.vipRepository.checkQuest()
                        },
                        success = {
                        }
                    )
                    delay(5 * 60 * 1000)
                } else {
                    // While logged out the loop checks login state once a second, so a check
                    // follows within about a second of login.
                    delay(1000)
                }
            }
        }
    }


}
