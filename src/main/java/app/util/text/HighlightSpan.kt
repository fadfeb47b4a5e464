package app.util.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Marks a matched number: the text in [textColor] on a rounded box of [backgroundColor] whose
 * corners have [cornerRadius] px (a radius above half the height gives a pill).
 */
class HighlightSpan(
    private val textColor: Int,
    private val cornerRadius: Int,
    private val backgroundColor: Int,
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        Math.round(paint.measureText(text, start, end))

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val originalColor = paint.color
        val width = paint.measureText(text, start, end)
        val rect = RectF(x, top.toFloat(), x + width, bottom.toFloat())
        val radius = minOf(cornerRadius.toFloat(), rect.height() / 2f)
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        paint.color = originalColor
    }
}
