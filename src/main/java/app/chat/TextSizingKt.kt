package app.chat

import android.widget.TextView

/** The display density, the factor from design dp to pixels. */
fun scaleFactor(): Float = DensityUtils.scaleFactor()

/** Caps the text's width at [limit] design dp (in pixels with the display density). */
fun TextView.applyMaxWidth(limit: Int) {
    maxWidth = limit.dp
}
