package util

import android.view.View

/** Records a tap on [view] (ClickTracker), as the quest result dialog calls it. */
fun trackClick(view: View?) = app.util.ClickTracker.track(view)
