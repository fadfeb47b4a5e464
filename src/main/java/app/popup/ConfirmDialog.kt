package app.popup

import android.content.Context
import android.view.View
import tip.TipDialog

/**
 * The start's update prompt: a new version is out. The confirm button runs the given listener;
 * the cancel ("later") button is there only when a cancel listener is given, so a required
 * update cannot be put off.
 */
class ConfirmDialog(context: Context) : TipDialog(context) {

    init {
        setCancelText(null)
    }

    /** The prompt, closed only through its buttons or the back key. */
    fun setupDefault() {
        setTitleText(context.getString(app.R.string.update_available_title))
        setContentText(context.getString(app.R.string.update_available_content))
        setConfirmText(context.getString(app.R.string.update_now))
        setCanceledOnTouchOutside(false)
    }

    /** The prompt, closed only through its buttons. */
    fun setupNoCancel() {
        setupDefault()
        setCancelable(false)
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        setOnConfirmClick { listener.onClick(window?.decorView) }
    }

    fun setCancelListener(listener: View.OnClickListener) {
        setCancelText(context.getString(app.R.string.update_later))
        setOnCancelClick { listener.onClick(window?.decorView) }
    }
}
