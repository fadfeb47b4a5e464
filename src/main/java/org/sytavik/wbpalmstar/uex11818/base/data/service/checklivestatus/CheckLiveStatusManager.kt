/*
 * Holds a process-wide context and fragment manager and starts CheckLiveStatusService with them.
 * startService must run before ct or fm is read, since both are lateinit and throw if read while
 * unset.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service.checklivestatus

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager

@SuppressLint("StaticFieldLeak")
object CheckLiveStatusManager {

    const val LIVE_STATUS = "live-status"

    var mCheckStatus: (() -> Unit)? = null

    lateinit var ct: Context

    lateinit var fm: FragmentManager

    fun startService(context: Context,fragmentManager: FragmentManager) {
        ct = context
        fm = fragmentManager
        ct.startService(Intent(ct, CheckLiveStatusService::class.java))
    }
}
