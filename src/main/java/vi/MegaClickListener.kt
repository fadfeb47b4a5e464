package vi

import android.view.View

/** A tap on a list row's toggle: the view, the row's adapter position and the toggle's state before the tap. */
fun interface MegaClickListener {
    fun invoke(view: View, position: Int, isSelected: Boolean)
}
