package util

import android.content.Context
import app.util.navigateToMain
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/** Opens the main screen on [navPage] (see app.util.navigateToMain). */
fun navigateTo(context: Context?, navPage: NavPage) = navigateToMain(context, navPage)

/** Opens the main screen on [navPage] from this context. */
@JvmName("navigateToFrom")
fun Context.navigateTo(navPage: NavPage) = navigateToMain(this, navPage)
