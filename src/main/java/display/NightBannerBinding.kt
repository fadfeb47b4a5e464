package display

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A text span that draws its characters at font [weight] (100-900, 400 regular, 700 bold). Before
 * Android 9 any weight from 600 up is drawn bold and lighter ones regular.
 */
class NightBannerBinding(private val weight: Int) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint) {
        val base = paint.typeface ?: Typeface.DEFAULT
        paint.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(base, weight.coerceIn(1, 1000), base.isItalic)
        } else {
            Typeface.create(base, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
