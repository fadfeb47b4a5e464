package extensions

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import app.coroutine.getStatusBarHeight
import app.util.CurrencyFormatter
import app.util.navigateToMain
import java.math.BigDecimal
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

// Small screen helpers of the roulette page: amounts, navigation, feedback.

/** The amount with thousands separators and [decimalDigits] decimals (the currency's by default). */
fun Double.formatNumber(decimalDigits: Int? = null): String =
    if (decimalDigits == null) CurrencyFormatter.formatNumber(this)
    else CurrencyFormatter.formatNumber(this, decimalDigits)

fun Float.formatNumber(decimalDigits: Int? = null): String = toDouble().formatNumber(decimalDigits)

/** The number as plain text without trailing zeros: 5.0 is "5", 2.50 is "2.5". */
fun Double.formatString(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()

/** Opens [page] on the main screen. */
fun Context.navigate(page: NavPage) = navigateToMain(this, page)

/** Opens the register page ([isNormalAuthType]: the normal sign-up form). */
fun Context.showRegister(isNormalAuthType: Boolean = true, isActivityStackable: Boolean = false) =
    app.util.showRegister(this, isNormalAuthType, isActivityStackable)

/** The status bar's height in pixels. */
fun Activity.statusBarHeight(): Int = getStatusBarHeight(this)

/** A short toast with [message]. */
fun Context.toast(message: CharSequence?) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/** A quick press effect: the view shrinks a little and springs back. */
fun View.playClickEffect() {
    animate().cancel()
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(80L).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(80L).start()
    }.start()
}
