package util

import android.content.Context
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import java.math.RoundingMode
import app.util.formatAmount as formatGrouped

/** Opens the login page from this context (nothing when it is null). */
fun Context?.showLogin() = app.util.showLogin(this)

/** Opens the register page from this context (nothing when it is null). */
fun Context?.showRegister() = app.util.showRegister(this)

/** Opens the main screen on [navPage]. */
fun Context?.navigateToMain(navPage: NavPage) = app.util.navigateToMain(this, navPage)

/** Opens the invite-friends page (the main screen's marketing page). */
fun openInvitePage(context: Context?) = app.util.navigateToMain(context, NavPage.Others.Marketing)

/** Follows the banner image's jump, then runs [onAfter]. */
fun handleBannerJump(context: Context?, imageData: ConfigOutput.ImageData?, onAfter: () -> Unit = {}) =
    app.util.handleBannerJump(context, imageData, onAfter)

/** The amount grouped by thousands with the currency's decimals, no currency sign. */
fun Any?.formatAmount(): String = formatGrouped()

/** [value] grouped by thousands with [decimalDigits] decimals, trailing zeros kept. */
fun formatDecimal(value: Double, decimalDigits: Int): String =
    CurrencyFormatter.formatNumber(value, decimalDigits = decimalDigits, shouldKeepTrailingZeros = true)

/** A numeric string grouped by thousands, its decimals cut by [roundingMode] ("-" for null or blank). */
fun Any?.formatNumericString(
    decimalDigits: Int = AppConfigManager.currencyDecimals,
    roundingMode: RoundingMode = RoundingMode.FLOOR,
): String = CurrencyFormatter.formatNumericString(this?.toString(), decimalDigits, roundingMode = roundingMode)
