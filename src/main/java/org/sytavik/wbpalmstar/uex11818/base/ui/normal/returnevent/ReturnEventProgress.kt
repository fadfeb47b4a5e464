/*
 * Draws a horizontal progress bar as two rounded rectangles. The first is a track in trackColor
 * covering the whole view. The second is a fill from the left edge whose width is progress/max of
 * the view width, painted with a left-to-right gradient from startColor to endColor. Colors,
 * corner radius and padding are read from XML attributes at construction, and the hex defaults are
 * kept when an attribute is absent. setProgress and setMax keep progress within 0..max and request
 * a redraw.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt
import app.constants.AppStyleable
import app.returnevent.runAttrs

class ReturnEventProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var startColor =  "#FF8C00".toColorInt() // #FF8C00
    var endColor = "#FFDC00".toColorInt()   // #FFDC00
    var trackColor = "#5EFFFFFF".toColorInt() // 半透明白色
    var cornerRadius = 0f
     var padding = 0f

    
    /**
     * Only the setters change this, and they clamp it to 0..max.
     */
    private var progress: Int = 0
    private var max: Int = 100

    init {
        context.obtainStyledAttributes(attrs, AppStyleable.ReturnEventProgress, defStyleAttr, 0).runAttrs { typedArray ->
            startColor = typedArray.getColor(AppStyleable.ReturnEventProgress_startColor, startColor)
            endColor = typedArray.getColor(AppStyleable.ReturnEventProgress_endColor, endColor)
            trackColor = typedArray.getColor(AppStyleable.ReturnEventProgress_trackColor, trackColor)
            // Unlike the colors, a missing cornerRadius falls back to 0 rather than to the field's
            // current value.
            cornerRadius = typedArray.getDimension(AppStyleable.ReturnEventProgress_cornerRadius, 0f)
            padding = typedArray.getDimension(AppStyleable.ReturnEventProgress_padding, 0f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        // 绘制底色
        trackPaint.color = trackColor
        canvas.drawRoundRect(
            0f, 0f,
            width.toFloat(), height.toFloat(),
            cornerRadius, cornerRadius,
            trackPaint
        )
        
        // 计算进度位置
        val progressWidth = (width * (progress.toFloat() / max)).toFloat() 
        
        // 绘制进度条
        if (progressWidth > 0) {
            val progressHeight = height.toFloat()
            // Caps the corner radius at half the fill's smaller side so a short fill still draws
            // as a valid rounded shape. For example, with width 300, progress 5, max 100, height
            // 20 and cornerRadius 12, the fill is 15px wide and the radius becomes 7.5.
            val radius = cornerRadius.coerceAtMost(progressWidth.coerceAtMost(progressHeight) / 2)
            
            // 创建新的渐变
            val gradient = LinearGradient(
                0f, 0f, progressWidth, 0f,
                startColor, endColor,
                Shader.TileMode.CLAMP
            )
            // The gradient is rebuilt on every draw so the full color range always spans only the
            // filled part.
            progressPaint.shader = gradient
            
            canvas.drawRoundRect(
                  0f, 0f,
                progressWidth, height.toFloat(),
                radius, radius,
                progressPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 初始化渐变，因为需要知道真实的宽度
        if (w > 0) {
            val gradient = LinearGradient(
                0f, 0f, w.toFloat(), h.toFloat(),
                startColor, endColor,
                Shader.TileMode.CLAMP
            )
            progressPaint.shader = gradient
        }
    }

    fun setProgress(progress: Int) {
        // With max 100, an input of 150 is stored as 100 and -5 is stored as 0.
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    /**
     * Call order matters. With max 100, setProgress(150) stores 100, and a later setMax(200) keeps
     * 100. Setting max first keeps 150.
     */
    fun setMax(max: Int) {
        this.max = max
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }
    
}
