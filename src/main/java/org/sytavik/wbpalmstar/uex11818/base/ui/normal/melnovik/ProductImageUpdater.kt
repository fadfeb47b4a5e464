/*
 * No-argument callback applying the held drawable as the toolbar fragment's background;
 * ProductImageLoader runs it after resume.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.graphics.drawable.Drawable
import app.toolbar.ToolbarFragment2

internal class ProductImageUpdater(
    private val toolbarFragment: ToolbarFragment2,
    private val drawable: Drawable
) : () -> Unit {
    override fun invoke() {
        toolbarFragment.setToolbarBackground(drawable)
    }
}
