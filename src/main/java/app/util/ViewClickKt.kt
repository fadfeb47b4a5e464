package app.util

import android.view.View

/** Records the tap on this view with ClickTracker, as every tracked button does before acting. */
fun View.smartPress() = ClickTracker.track(this)
