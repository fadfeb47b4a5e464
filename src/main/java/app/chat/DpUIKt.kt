package app.chat

import android.widget.TextView

// Design sizes of the free-spin cards (GarreLinAdapter): dp to pixels with the display density,
// and the text weight setter that hands back its view for chained calls.

/** Design dp to whole pixels, as [dp]. */
fun Int.dpUI(): Int = dp

/** Design dp to pixels, unrounded (text sizes, corner radii). */
fun Int.dpUIf(): Float = toFloat().dp

/** Sets the text weight (100..900, 400 regular) and hands back this view. */
fun <T : TextView> T.setDpSize(weight: Int): T = apply { DensityUtils.setFontWeight(this, weight) }

/** Sets the text weight (100..900, 400 regular). */
fun TextView.textWeight(weight: Int) = DensityUtils.setFontWeight(this, weight)

/** Sets the text weight (100..900, 400 regular). */
fun TextView.setFontWeight(weight: Int) = DensityUtils.setFontWeight(this, weight)

/** Pixels per dp of the display. */
fun densityScale(): Float = DensityUtils.density

/** Pixels per dp of the display. */
fun getDensity(): Float = DensityUtils.density
