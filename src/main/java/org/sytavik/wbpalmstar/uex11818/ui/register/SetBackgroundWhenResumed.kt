/*
 * Suspends until the lifecycle is at least RESUMED, then applies the drawable to the header
 * through BackgroundSetter.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import android.graphics.drawable.Drawable
import androidx.lifecycle.withResumed

suspend fun LoginActivity2.setBackgroundWhenResumed(drawable: Drawable) {
    lifecycle.withResumed(
        BackgroundSetter(this, drawable),
    )
}
