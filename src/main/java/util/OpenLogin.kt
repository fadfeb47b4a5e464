package util

import android.content.Context
import app.util.showLogin

/** Opens the login screen from this context; nothing without one. */
fun Context?.openLogin() = showLogin(this)
