/*
 * Draws a horizontal progress bar in which the level, from 0 to 10000, reveals a wrapped drawable
 * from the left edge. An optional filled rounded rectangle covers the full bounds. The content is
 * then clipped to a rounded rectangle whose width is the level's share of the bounds, and an
 * optional stroke outlines that part. Bounds, visibility, alpha and filter changes are forwarded
 * to the content.
 */
package app.returnevent

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedProgressDrawable(
    initialImageDrawable: Drawable,
    private val radius: Float,
    fillColor: Int = Color.TRANSPARENT,
    strokeColor: Int = Color.RED,
    strokeWidth: Float = 0f,
) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }

    /**
     * mutate gives this drawable its own state, so alpha and filter changes made here do not
     * spread to other drawables loaded from the same resource.
     */
    private var contentDrawable: Drawable = initialImageDrawable.mutate()

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = strokeColor
        this.strokeWidth = strokeWidth
    }

    private val boundsRect = RectF()
    private val clipPath = Path()

    private var level: Int = 0 // 0 to 10000

    override fun draw(canvas: Canvas) {
        val bounds = bounds

        // Draw background
        if (fillPaint.color != Color.TRANSPARENT || fillPaint.shader != null) {
            val backgroundPath = Path().apply {
                addRoundRect(boundsRect, radius, radius, Path.Direction.CW)
            }
            canvas.drawPath(backgroundPath, fillPaint)
        }

        // Draw foreground (clipped)
        val progressWidth = bounds.width() * (level / 10000f)
        if (progressWidth > 0) {
            val clipRect = RectF(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.left + progressWidth,
                bounds.bottom.toFloat()
            )

            clipPath.reset()
            // The radius is capped at half the clip's width and height. With radius 20 and a 100
            // by 30 clip it becomes 15, which keeps a thin slice a valid rounded shape.
            val clipRadius = kotlin.math.min(radius, kotlin.math.min(clipRect.width() / 2f, clipRect.height() / 2f))
            if (clipRect.width() > 0) {
                clipPath.addRoundRect(clipRect, clipRadius, clipRadius, Path.Direction.CW)

                canvas.save()
                canvas.clipPath(clipPath)
                contentDrawable.draw(canvas)
                canvas.restore()

                // Draw stroke on top of the clipped content
                if (strokePaint.strokeWidth > 0 && (strokePaint.color != Color.TRANSPARENT || strokePaint.shader != null)) {
                    // The stroke is centred on the clip outline, so half its width falls outside
                    // the revealed area.
                    canvas.drawPath(clipPath, strokePaint)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        contentDrawable.alpha = alpha
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        // The stroke paint does not receive the filter.
        contentDrawable.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        boundsRect.set(bounds)
        // The content gets the full bounds rather than the revealed width, so the image is not
        // squeezed as the progress changes.
        contentDrawable.bounds = bounds
    }

    override fun onLevelChange(level: Int): Boolean {
        // Out-of-range levels are clamped, so 12000 is stored as 10000. Returning true tells the
        // caller that the drawable's appearance changed.
        val newLevel = level.coerceIn(0, 10000)
        if (this.level != newLevel) {
            this.level = newLevel
            invalidateSelf()
            return true
        }
        return false
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        contentDrawable.setVisible(visible, restart)
        if (changed && visible) {
            invalidateSelf()
        }
        return changed
    }
}
