package util

import android.content.Context
import app.util.navigateToMain
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/** Opens the main screen on [page] (see app.util.navigateToMain). */
fun Context.gotoTargetPage(page: NavPage) = navigateToMain(this, page)
