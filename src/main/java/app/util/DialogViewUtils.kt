package app.util

import android.content.Context
import android.view.View
import util.showIconToast

/** Takes the view out of the layout (GONE). */
fun View.gone() {
    visibility = View.GONE
}

/** Shows the view (VISIBLE). */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Keeps a button from taking a second tap for a moment after the one being handled. */
fun View.setCooldownClickListener(cooldownMillis: Long = 1000L) {
    isEnabled = false
    postDelayed({ isEnabled = true }, cooldownMillis)
}

/** A short toast with the success icon in the given layout. */
fun toastSuccess(context: Context?, text: CharSequence?, icon: Int, layout: Int) {
    context?.showIconToast(text, icon, layout)
}
