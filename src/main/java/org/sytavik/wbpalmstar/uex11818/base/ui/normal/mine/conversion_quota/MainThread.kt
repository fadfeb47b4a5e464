package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [block] on the main thread: at once when called there, else posted to it. */
fun postOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}
