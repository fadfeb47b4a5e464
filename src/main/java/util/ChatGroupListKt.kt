package util

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import app.dialog.ConfirmDialog

/** The view and dialog helpers in the forms the chat group list calls them. */
fun View.showView() {
    visibility = View.VISIBLE
}

fun View.hideView() {
    visibility = View.GONE
}

fun View.setViewVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Asks for a text (a group's password); a non-empty one is handed to [event]. */
fun Context.showEditTextDialog(event: (String) -> Unit) {
    val input = EditText(this)
    AlertDialog.Builder(this)
        .setView(input)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ -> input.text.toString().takeIf { it.isNotEmpty() }?.let(event) }
        .show()
}

/** A confirm dialog with [message]; its confirm runs [positive], its cancel only closes it. */
fun Context.showTwoButtonDialog(title: String?, message: String?, positive: () -> Unit) {
    ConfirmDialog(this).apply {
        setTitle(title)
        setMessage(message)
        setPositiveListener {
            dismiss()
            positive()
        }
        setNegativeListener { dismiss() }
    }.show()
}
