package app.util

import android.content.Context

/** Opens the login screen (showLogin with its defaults). */
fun Context.openLoginPage() = showLogin(this)
