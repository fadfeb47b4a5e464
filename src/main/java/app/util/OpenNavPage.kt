package app.util

import android.content.Context
import android.os.Bundle
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/** Opens a page of the main screen (a tab, or a page it hosts), with [args] as extras. */
fun openNavPage(context: Context?, navPage: NavPage, args: Bundle? = null) {
    navigateToMain(context, navPage, args)
}

/** The same from a context. */
@JvmName("openNavPageFrom")
fun Context.openNavPage(navPage: NavPage, args: Bundle? = null) {
    navigateToMain(this, navPage, args)
}
