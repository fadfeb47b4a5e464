package util

import android.view.View
import app.util.formatNumber as formatAmountNumber

/** An amount, or a number written as text, with thousands separators and the currency's decimals. */
fun Any?.formatNumber(): String = formatAmountNumber()

/** An amount written as text, formatted as [formatNumber]; text that is no number stays as it is. */
fun String.formatStringAmount(): String = formatAmountNumber()

fun hideView(view: View) {
    view.visibility = View.GONE
}

fun showView(view: View) {
    view.visibility = View.VISIBLE
}
