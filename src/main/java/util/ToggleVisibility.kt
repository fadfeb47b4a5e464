package util

import android.view.View

/** Shows the view when it is not visible, hides it (gone) when it is. */
fun View.toggleVisibility() {
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}
