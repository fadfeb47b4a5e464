package app.util

import android.content.Context
import app.dialog.ConfirmDialog2

/** The common dialogs under the DialogUtils name (as DialogUtils.kt's showConfirmDialog). */
object DialogUtils {
    /** A one-button dialog that cannot be cancelled; its button runs [positiveListener] and closes it. */
    fun showConfirmDialog(
        context: Context?,
        title: String? = null,
        message: String? = null,
        positiveText: String? = null,
        positiveListener: () -> Unit = {},
    ): ConfirmDialog2? = app.util.showConfirmDialog(context, title, message, positiveText, positiveListener)

    /** The picture choice (album or camera); [onPictureResult] gets the picked picture's path. */
    inline fun showPictureDialog(context: Context?, crossinline onPictureResult: (path: String) -> Unit?) =
        app.util.showPictureDialog(context) { onPictureResult(it) }
}
