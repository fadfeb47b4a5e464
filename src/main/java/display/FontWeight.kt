package display

import android.widget.TextView
import app.chat.DensityUtils

/** Sets the text's font weight (100..1000, 400 normal, 700 bold) on the app's typeface. */
fun TextView.setFontWeight(weight: Int) = DensityUtils.setFontWeight(this, weight)

/** Sets [view]'s font weight (100..1000, 400 normal, 700 bold) on the app's typeface. */
@JvmName("setFontWeightOf")
fun setFontWeight(view: TextView, weight: Int) = DensityUtils.setFontWeight(view, weight)

/** Sets the text's font weight, as the quest result dialog names it (see [setFontWeight]). */
fun TextView.applyFontWeight(weight: Int) = DensityUtils.setFontWeight(this, weight)
