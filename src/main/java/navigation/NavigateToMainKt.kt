package navigation

import android.content.Context
import android.os.Bundle
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/** Opens [navPage] on the main screen with [args] (see app.util.navigateToMain). */
fun navigateToMain(context: Context?, navPage: NavPage, args: Bundle? = null) =
    app.util.navigateToMain(context, navPage, args)
