package app.chat

import android.widget.TextView

/** Pixels per dp of the display (the design sizes are multiplied by it). */
fun getScreenDensity(): Float = DensityUtils.density

/** Sets the text's font weight (100..1000; 400 normal, 700 bold). */
fun TextView.applyFontWeight(weight: Int) = DensityUtils.setFontWeight(this, weight)
