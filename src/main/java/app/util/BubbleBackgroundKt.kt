package app.util

import android.view.View

/**
 * The speech-bubble background of the home toolbar's hint bubbles (red, rounded, with a small
 * tail): [leftRadius] true for a bubble over the left end of its button, whose tail sits at the
 * left; false for one centred over its button, whose tail sits in the middle.
 */
fun View.loadBackground(leftRadius: Boolean = false) = postBackground(diagonal = !leftRadius)
