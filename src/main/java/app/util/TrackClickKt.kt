package app.util

import android.view.View

/** Records a click on [view] with [ClickTracker]. */
fun trackClick(view: View?) = ClickTracker.track(view)
