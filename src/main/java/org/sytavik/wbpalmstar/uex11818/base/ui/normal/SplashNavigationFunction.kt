/*
 * Clears the splash running flag, then routes the activity to the page type carried in its launch
 * intent; when the intent has none, nothing more happens.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.getGoToPageTypeOrNull

internal class SplashNavigationFunction(private val activity: BaseMainActivity) : Function0<Unit> {
    override fun invoke() {
        SplashActivity.setRunning(false)
        val goToPageType = activity.intent.getGoToPageTypeOrNull()
        if (goToPageType != null) {
            activity.goToPage(goToPageType)
        }
    }
}
