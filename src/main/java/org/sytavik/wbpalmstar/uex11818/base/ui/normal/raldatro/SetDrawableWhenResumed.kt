package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import android.graphics.drawable.Drawable
import androidx.lifecycle.withResumed
import app.toolbar.ToolbarFragment2

// Applies the background at once when already resumed, otherwise waits for RESUMED.
suspend fun setDrawableWhenResumed(toolbar: ToolbarFragment2, drawable: Drawable) {
   // If the lifecycle is destroyed before RESUMED, the block never runs and this throws.
   toolbar.withResumed { toolbar.setToolbarBackground(drawable) }
}
