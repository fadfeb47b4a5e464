package org.sytavik.wbpalmstar.uex11818.base.data.service.checklivestatus

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started by CheckLiveStatusManager.startService: runs the live-status check the manager holds
 * (mCheckStatus, none until a caller sets it) and stops.
 */
class CheckLiveStatusService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CheckLiveStatusManager.mCheckStatus?.invoke()
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
