package util

import android.content.Context
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/** Opens the login page from this context (nothing when it is null). */
fun Context?.showLoginDialog() = app.util.showLogin(this)

/** Opens the login page from this context (nothing when it is null). */
fun Context?.navigateToLogin() = app.util.showLogin(this)

/** A numeric string grouped by thousands, with the currency's decimals or, [withDecimals] false, none. */
fun Any?.formatNumericString(withDecimals: Boolean): String =
    formatNumericString(if (withDecimals) AppConfigManager.currencyDecimals else 0)
