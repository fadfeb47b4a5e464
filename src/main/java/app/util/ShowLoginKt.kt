package app.util

import android.content.Context

/** Opens the login page from this context ([isNormalAuthType]: the normal login form). */
fun Context.showLogin(isNormalAuthType: Boolean = true, isActivityStackable: Boolean = false) =
    showLogin(this, isNormalAuthType, isActivityStackable)
