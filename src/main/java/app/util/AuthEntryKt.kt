package app.util

import android.content.Context

// The login and register screens as extensions of the context that opens them.

/** Opens the register screen (the normal sign-up form). */
fun Context.showRegister() = showRegister(this)

/** Opens the login screen. */
fun Context.openLogin() = showLogin(this)
