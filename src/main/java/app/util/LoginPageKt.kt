package app.util

import android.content.Context

/** Opens the login screen (showLogin with its defaults). */
fun Context.openLoginPage() = showLogin(this)

/** Opens the login screen from [context] (showLogin with its defaults), as the popup notices' dialog calls it. */
@JvmName("openLoginPageFrom")
fun openLoginPage(context: Context?) = showLogin(context)
