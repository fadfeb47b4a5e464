package app.util

import android.view.View

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Takes the view out of the layout (GONE). */
fun View.hide() {
    visibility = View.GONE
}
