// Stands in for XUpdate's download service (com.xuexiang.xupdate.service.DownloadService, not
// served): the downloads that com.xuexiang.xupdate.UpdateManager starts run under it, and
// stopping it cancels those still running.
package com.xuexiang.xupdate.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.Collections
import okhttp3.Call

class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        synchronized(running) {
            running.forEach { it.cancel() }
            running.clear()
        }
    }

    companion object {
        /** The downloads in progress. */
        val running: MutableSet<Call> = Collections.synchronizedSet(mutableSetOf())
    }
}
