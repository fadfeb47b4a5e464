package nt

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A result chip's background: a circle whose left half is [leftColor] and right half
 * [rightColor] (the same colour twice gives a plain circle), inset by [inset] pixels from the
 * bounds.
 */
class BetColorDrawable(
    private val leftColor: Int,
    private val rightColor: Int,
    private val inset: Float
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val oval = RectF()

    override fun draw(canvas: Canvas) {
        val b = bounds
        val size = minOf(b.width(), b.height()) - 2 * inset
        if (size <= 0f) return
        val left = b.exactCenterX() - size / 2
        val top = b.exactCenterY() - size / 2
        oval.set(left, top, left + size, top + size)
        paint.color = leftColor
        canvas.drawArc(oval, 90f, 180f, true, paint)
        paint.color = rightColor
        canvas.drawArc(oval, 270f, 180f, true, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
