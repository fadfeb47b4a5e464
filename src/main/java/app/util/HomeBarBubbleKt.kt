package app.util

import android.view.View

/** The first home bar's hint bubble over Log in / Sign up: the toolbar's speech bubble, its tail at the start when [arrowOnStart]. */
fun View.backgroundDrawable(arrowOnStart: Boolean = false) = loadBackground(leftRadius = arrowOnStart)
