package util

import android.view.View

/** Makes the view visible (the counterpart of [hide]). */
fun View.show() {
    visibility = View.VISIBLE
}
