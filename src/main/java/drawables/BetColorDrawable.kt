package drawables

import android.graphics.drawable.Drawable

/**
 * The road map's result chip background: a circle whose left half is [leftColor] and right half
 * [rightColor], filling its bounds (nt.BetColorDrawable with no inset).
 */
fun BetColorDrawable(leftColor: Int, rightColor: Int): Drawable = nt.BetColorDrawable(leftColor, rightColor, 0f)
