package util

import android.view.View

/** Turns this view off for [timeout] ms, so that taps right after this one do nothing. */
fun View.preventRapidClick(timeout: Long = 1000) {
    isEnabled = false
    postDelayed({ isEnabled = true }, timeout)
}
