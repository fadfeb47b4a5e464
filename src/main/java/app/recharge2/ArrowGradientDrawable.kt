/*
 * Paints a horizontally graded panel with a stroke and a small triangle hanging below its right
 * edge. onBoundsChange builds all geometry into three reused paths, and draw replays them as fill,
 * then stroke, then arrow, so each layer sits on the one before. Until bounds of positive size
 * arrive, the paths stay empty and nothing shows.
 */
package app.recharge2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.Drawable

class ArrowGradientDrawable(

    private val cornerRadius: Float,

    private val fillColor: IntArray,

    private val strokeColor: Int,

    private val strokeWidth: Float,

    private val arrowColor : Int,

    private val height: Int,

    private val arrowHeight: Int,

    private val arrowWidth: Int,

    ) : Drawable() {



    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }



    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = strokeColor
    }

    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = arrowColor
    }



    private val bodyPath = Path()

    private val strokePath = Path()

    private val arrowPath = Path()



    override fun draw(canvas: Canvas) {

        canvas.drawPath(bodyPath, fillPaint)

        canvas.drawPath(strokePath, strokePaint)

        canvas.drawPath(arrowPath, arrowPaint)
    }



    override fun setAlpha(alpha: Int) {

        fillPaint.alpha = alpha  // 设置填充的透明度

        strokePaint.alpha = alpha // 设置描边的透明度

        arrowPaint.alpha = alpha // 设置箭头的透明度
    }



    override fun setColorFilter(colorFilter: ColorFilter?) {

        fillPaint.colorFilter = colorFilter // 设置填充的颜色过滤器

        strokePaint.colorFilter = colorFilter // 设置描边的颜色过滤器
        arrowPaint.colorFilter = colorFilter // 设置箭头的颜色过滤器

    }



    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT



    override fun onBoundsChange(bounds: android.graphics.Rect) {

        super.onBoundsChange(bounds)

        val width = bounds.width().toFloat()

        // Bounds height only decides the early return. The body and the arrow are laid out from
        // the height constructor value instead.
        val contentHeight = bounds.height().toFloat()

        if (width <= 0 || contentHeight <= 0) return

        bodyPath.reset()

        // The bottom-right corner, where the arrow attaches, stays square unless arrowColor is 0,
        // the fully transparent color int.
        val bodyRadii = floatArrayOf(

            0F, 0F, // 左上角

            cornerRadius, cornerRadius, // 右上角

            if(arrowColor == 0) cornerRadius else 0F, if(arrowColor == 0) cornerRadius else 0F, // 右下角（无箭头颜色时为圆角）

            0F, 0F  // 左下角（保持直角）

        )

        bodyPath.addRoundRect(

            android.graphics.RectF(0F, 0F, width, height.toFloat()),

            bodyRadii,

            Path.Direction.CW

        )

        // 设置渐变色

        val gradient = LinearGradient(

            0f, 0f,       // 渐变起始点

            width, 0f,    // 渐变结束点

            fillColor,  // 渐变色

            floatArrayOf(0f, 0.86f, 1f),  // 颜色分布占比

            Shader.TileMode.CLAMP // 渐变模式

        )

        // fillColor must hold exactly three colors to match the three stops. With width 100 they
        // sit at x 0, 86 and 100, and CLAMP extends the end colors beyond that range.
        fillPaint.shader = gradient  // 设置渐变效果



        // 仅在右上角应用圆角的描边路径

        strokePath.reset()

        strokePaint.strokeWidth = strokeWidth



        // A stroke is centered on its path, so the rectangle is inset by half its width and the
        // corner radius shrinks by the same amount to stay parallel to the fill. For example,
        // strokeWidth 2 and cornerRadius 8 give an inset of 1 and a radius of 7, and the radius
        // never drops below 0.
        val half = strokeWidth / 2F

        val strokeRadii = floatArrayOf(

            0f, 0f,                // 左上角（保持直角）

            (cornerRadius - half).coerceAtLeast(0F), (cornerRadius - half).coerceAtLeast(0F), // 右上角

            0F, 0F,                // 右下角（保持直角）

            0F, 0F    // 左下角

        )

        strokePath.addRoundRect(

            android.graphics.RectF(half, half, width - half, height - half),

            strokeRadii,

            Path.Direction.CW

        )

        // 主体右下角下方的三角形箭头
        arrowPath.reset()
        // This draws a right triangle whose top edge lies on the body's bottom edge, spanning
        // arrowWidth back from the right side. Its lowest point is arrowHeight below the body at x
        // = width - arrowWidth.
        arrowPath.moveTo(width, height.toFloat())
        arrowPath.lineTo(width - arrowWidth, height.toFloat())
        arrowPath.lineTo(width - arrowWidth, height.toFloat() + arrowHeight)
        arrowPath.close()
    }

}
