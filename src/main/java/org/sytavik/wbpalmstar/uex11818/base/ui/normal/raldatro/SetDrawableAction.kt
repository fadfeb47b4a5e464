/*
 * No-argument callback that sets the stored drawable as the toolbar fragment's background each
 * time it is invoked.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import android.graphics.drawable.Drawable
import app.toolbar.ToolbarFragment2

class SetDrawableAction(
   private val toolbar: ToolbarFragment2,
   private val drawable: Drawable
) : () -> Unit {
   override fun invoke() = toolbar.setToolbarBackground(drawable)
}
