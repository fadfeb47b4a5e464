/*
 * Sets a toolbar fragment's background from a coroutine: withResumed suspends the caller until the
 * fragment reaches RESUMED, or proceeds at once if already there, then ProductImageUpdater applies
 * the drawable; a destroyed fragment makes it throw instead.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.graphics.drawable.Drawable
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import app.toolbar.ToolbarFragment2

internal class ProductImageLoader(
    private val toolbarFragment: ToolbarFragment2,
    private val drawable: Drawable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs once the fragment is at least resumed
        toolbarFragment.withResumed(
            ProductImageUpdater(
                toolbarFragment = toolbarFragment,
                drawable = drawable
            )
        )
    }
}
