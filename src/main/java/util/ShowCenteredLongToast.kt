package util

import android.content.Context

/** A long toast of [text] in the middle of the screen; blank text shows nothing (see ToastHelper). */
fun Context.showCenteredLongToast(text: CharSequence?) {
    ToastHelper.showCenteredLongToast(this, text)
}
