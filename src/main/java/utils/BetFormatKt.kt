package utils

import android.content.Context
import app.util.formatAmount
import app.util.formatNumericString
import util.ToastHelper

/** The amount grouped by thousands with the currency's decimals, as the bet bars show money. */
fun formatMoney(amount: Double): String = amount.formatAmount()

/** The numeric text [amount] grouped by thousands with [decimalDigits] decimals. */
fun formatNumericString(amount: String?, decimalDigits: Int): String =
    amount.formatNumericString(decimalDigits)

/** A long toast in the middle of the screen; nothing without a context. */
fun showCenteredLongToast(context: Context?, text: CharSequence?) =
    ToastHelper.showCenteredLongToast(context, text)
