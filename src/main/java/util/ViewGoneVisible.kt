package util

import android.content.Context
import android.view.View
import android.widget.EditText

/** Takes the view out of the layout (GONE). */
fun View.gone() = hide()

/** Shows the view. */
fun View.visible() = show()

/** Puts the keyboard up for [editText]. */
@Suppress("UNUSED_PARAMETER")
fun showKeyboard(context: Context, editText: EditText) = ui.showKeyboard(editText)
