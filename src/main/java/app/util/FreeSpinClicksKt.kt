package app.util

import android.content.Context
import android.view.View
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

// Click tracking and page opening under the names the free-spin screens import.

/** Records a click on this view (ClickTracker). */
fun View.clickTrack() = ClickTracker.track(this)

/** Records a click on this view (ClickTracker). */
fun View.trackClick() = ClickTracker.track(this)

/** Opens [navPage] as the app opens its pages (openNavPage). */
fun Context?.openPage(navPage: NavPage) = openNavPage(this, navPage)
