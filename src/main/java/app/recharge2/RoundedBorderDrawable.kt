/*
 * Paints a filled panel whose two left corners are rounded and whose two right corners are square,
 * outlined by a stroke of the same shape. onBoundsChange rebuilds both paths from the new bounds,
 * and draw replays the fill first so the stroke lies on top. Before bounds of positive size
 * arrive, both paths are empty and nothing is drawn.
 */
package app.recharge2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable

class RoundedBorderDrawable(

    private val cornerRadius: Float,

    private val fillColor: Int,

    private val strokeColor: Int,

    private val strokeWidth: Float

) : Drawable() {



    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

        style = Paint.Style.FILL

        color = fillColor

    }



    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

        style = Paint.Style.STROKE

        color = strokeColor

    }



    private val fillPath = Path()

    private val strokePath = Path()



    override fun draw(canvas: Canvas) {

        // 绘制填充路径

        canvas.drawPath(fillPath, fillPaint)



        // 绘制描边路径

        canvas.drawPath(strokePath, strokePaint)

    }



    override fun setAlpha(alpha: Int) {

        fillPaint.alpha = alpha  // 设置填充的透明度

        strokePaint.alpha = alpha // 设置描边的透明度

    }



    override fun setColorFilter(colorFilter: ColorFilter?) {

        fillPaint.colorFilter = colorFilter // 设置填充的颜色过滤器

        strokePaint.colorFilter = colorFilter // 设置描边的颜色过滤器

    }



    /**
     * Reported as translucent because the colors, the alpha or the filter can let the background
     * show through.
     */
    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT



    override fun onBoundsChange(bounds: android.graphics.Rect) {

        super.onBoundsChange(bounds)

        val width = bounds.width().toFloat()

        val height = bounds.height().toFloat()



        // A zero or negative size returns before the resets, so the previous paths are kept.
        if (width <= 0 || height <= 0) return



        // 仅在左上角和左下角应用圆角的填充路径

        fillPath.reset()

        val fillRadii = floatArrayOf(

            cornerRadius, cornerRadius, // 左上角

            0F, 0F, // 右上角（设置为 0 保持直角）

            0F, 0F, // 右下角（保持直角）

            cornerRadius, cornerRadius  // 左下角（保持圆角）

        )

        fillPath.addRoundRect(

            android.graphics.RectF(0F, 0F, width, height),

            fillRadii,

            Path.Direction.CW

        )



        // 仅在左上角和左下角应用圆角的描边路径

        strokePath.reset()

        strokePaint.strokeWidth = strokeWidth

        // A centered stroke spills half its width outward, so the rectangle is inset by half and
        // the radii shrink by half to stay parallel to the fill. For example, strokeWidth 4 and
        // radius 10 give an inset of 2 and a radius of 8, and a radius smaller than half clamps to
        // 0.
        val half = strokeWidth / 2F

        val strokeRadii = floatArrayOf(

            (cornerRadius - half).coerceAtLeast(0F), (cornerRadius - half).coerceAtLeast(0F), // 左上角

            0F, 0F, // 右上角（保持直角）

            0F, 0F, // 右下角（保持直角）

            (cornerRadius - half).coerceAtLeast(0F), (cornerRadius - half).coerceAtLeast(0F)  // 左下角（保持圆角）

        )

        strokePath.addRoundRect(

            android.graphics.RectF(half, half, width - half, height - half),

            strokeRadii,

            Path.Direction.CW

        )

    }

}
