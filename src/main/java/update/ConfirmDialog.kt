/*
 * Fills the shared tip dialog with the update-ready title, message and install/later button texts
 * from string resources, and keeps it open on outside taps.
 */
package update

import android.content.Context
import tip.TipDialog

/** Offers to install the update package that has finished downloading. */
class ConfirmDialog(context: Context) : TipDialog(context) {

    fun setupView() {
        setTitleText(context.getString(app.R.string.update_ready_title))
        setContentText(context.getString(app.R.string.update_ready_content))
        setConfirmText(context.getString(app.R.string.update_install))
        setCancelText(context.getString(app.R.string.update_later))
        // A tap outside the dialog leaves it open, so it closes only through its buttons or other
        // cancel paths.
        setCanceledOnTouchOutside(false)
    }
}
