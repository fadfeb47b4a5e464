package start

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.ConfirmDialog
import org.robolectric.shadows.ShadowDialog

/** The texts of a view and all views below it. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The ConfirmDialog (an error or a question) showing now, if any. */
fun confirmDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it is ConfirmDialog && it.isShowing }
