package util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * Toasts. A null context or null/blank text shows nothing.
 */
object ToastHelper {

    /**
     * Shows [text] for [duration] (Toast.LENGTH_SHORT = 0 or Toast.LENGTH_LONG = 1) at [gravity]
     * (Gravity.BOTTOM keeps the system's place).
     */
    @JvmStatic
    fun show(context: Context?, text: CharSequence?, duration: Int, gravity: Int): Toast? {
        if (context == null || text.isNullOrBlank()) return null
        val toast = Toast.makeText(context.applicationContext ?: context, text, duration)
        if (gravity != Gravity.BOTTOM) toast.setGravity(gravity, 0, 0)
        toast.show()
        return toast
    }

    @JvmStatic
    fun showShortToast(context: Context?, text: CharSequence?) = show(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM)

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) = showShortToast(context, text)

    @JvmStatic
    fun showLongToast(context: Context?, text: CharSequence?) = show(context, text, Toast.LENGTH_LONG, Gravity.BOTTOM)

    @JvmStatic
    fun showCenteredLongToast(context: Context?, text: CharSequence?) = show(context, text, Toast.LENGTH_LONG, Gravity.CENTER)

    /** A success message; [onShown] runs after the toast is shown. */
    @JvmStatic
    fun showSuccess(context: Context?, text: CharSequence?, onShown: (() -> Unit)?) {
        show(context, text, Toast.LENGTH_SHORT, Gravity.CENTER)
        onShown?.invoke()
    }
}
