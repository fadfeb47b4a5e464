package spans

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.text.style.ScaleXSpan
import kotlin.math.roundToInt

/**
 * The numbers of [numbers] ("3,12,7" or "3 12 7") as a row of balls: each number in white, [textSize]
 * px, on a filled circle [ballSize] px across, the balls [spacing] px apart. The text itself stays the
 * numbers separated by spaces, so it still reads (and measures) as plain text without the spans.
 */
fun createBallText(numbers: String, textSize: Int, ballSize: Float, spacing: Float): CharSequence {
    val builder = SpannableStringBuilder()
    numbers.split(',', ' ', '|')
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .forEachIndexed { index, number ->
            // A space of no width: the balls sit [spacing] apart, and a line can still break there.
            if (index > 0) builder.append(" ", ScaleXSpan(0f), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val start = builder.length
            builder.append(number)
            builder.setSpan(
                BallSpan(textSize.toFloat(), ballSize, spacing),
                start,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    return builder
}

/** One number drawn centred on a filled circle, with [spacing] after it. */
private class BallSpan(
    private val textSize: Float,
    private val ballSize: Float,
    private val spacing: Float,
    private val ballColor: Int = Color.parseColor("#EC8989"),
    private val textColor: Int = Color.WHITE,
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
            // The line is at least as tall as the ball.
            val extra = (ballSize - (fm.descent - fm.ascent)).roundToInt()
            if (extra > 0) {
                fm.ascent -= extra / 2
                fm.top = fm.ascent
                fm.descent += extra - extra / 2
                fm.bottom = fm.descent
            }
        }
        return (ballSize + spacing).roundToInt()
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
        val color = paint.color
        val size = paint.textSize
        val style = paint.style
        val align = paint.textAlign
        val radius = ballSize / 2
        val centerX = x + radius
        val centerY = (top + bottom) / 2f
        paint.style = Paint.Style.FILL
        paint.color = ballColor
        canvas.drawCircle(centerX, centerY, radius, paint)
        paint.color = textColor
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        val metrics = paint.fontMetrics
        canvas.drawText(text, start, end, centerX, centerY - (metrics.ascent + metrics.descent) / 2, paint)
        paint.color = color
        paint.textSize = size
        paint.style = style
        paint.textAlign = align
    }
}
