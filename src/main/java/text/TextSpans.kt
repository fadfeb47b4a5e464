package text

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/** Spans for counts drawn over artwork. */
object TextSpans {

    /**
     * Draws its text in the text's own colour with a dark outline around each glyph, so a count
     * such as "x5" stays readable on any picture.
     */
    class OutlinedTextSpan(
        private val outlineColor: Int = Color.parseColor("#7A3B00"),
        private val outlineWidthRatio: Float = 0.16f,
    ) : ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            if (fm != null) paint.getFontMetricsInt(fm)
            val stroke = paint.textSize * outlineWidthRatio
            return (paint.measureText(text, start, end) + stroke).roundToInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint,
        ) {
            if (text == null) return
            val stroke = paint.textSize * outlineWidthRatio
            val fillColor = paint.color
            val style = paint.style
            val width = paint.strokeWidth
            val left = x + stroke / 2
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = stroke
            paint.strokeJoin = Paint.Join.ROUND
            paint.color = outlineColor
            canvas.drawText(text, start, end, left, y.toFloat(), paint)
            paint.style = Paint.Style.FILL
            paint.color = fillColor
            canvas.drawText(text, start, end, left, y.toFloat(), paint)
            paint.style = style
            paint.strokeWidth = width
        }
    }
}
