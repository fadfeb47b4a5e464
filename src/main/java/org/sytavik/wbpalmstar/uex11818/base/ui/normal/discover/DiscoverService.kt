/*
 * Runs as a lifecycle-aware service that hands out a LocalBinder when bound. Both binding and
 * start commands call startTimerSchedule, which keeps at most one active coroutine job in
 * lifecycleScope. onDestroy cancels that job and clears the field.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.discover

import android.content.Intent
import android.os.Binder
import android.os.IBinder

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import app.coroutine.CoroutineContexts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DiscoverService : LifecycleService() {
    @JvmField
    val binder = LocalBinder()
    @JvmField
    var timerJob : Job? = null

    inner class LocalBinder : Binder() {
    }

    private fun startTimerSchedule() {
        // Returns early while a job is still active; a finished or cancelled job is replaced by a
        // new launch.
        if(timerJob != null && timerJob?.isActive == true) {
            return
        }

        timerJob = lifecycleScope.launch(Dispatchers.Main + CoroutineContexts.get()) {
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)

        startTimerSchedule()
        return binder
    }

    /**
     * Cancelling and nulling the job lets a later bind or start launch a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerJob?.cancel()
        timerJob = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        startTimerSchedule()
        // Asks the system to restart the service after its process is killed and to deliver the
        // last intent again.
        return START_REDELIVER_INTENT
    }
}
