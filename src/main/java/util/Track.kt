package util

import android.view.View
import app.util.ClickTracker

/** Records the click on this view (see ClickTracker). */
fun View.track() = ClickTracker.track(this)
