/*
 * Function object that, when invoked, sets the stored drawable as the activity binding's header
 * background.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import android.graphics.drawable.Drawable

internal class BackgroundSetter(
    private val activity: LoginActivity2,
    private val drawable: Drawable,
) : () -> Unit {
    override fun invoke() {
        activity.binding.headerBackground.background = drawable
    }
}
