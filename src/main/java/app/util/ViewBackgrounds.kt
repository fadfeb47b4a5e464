/*
 * Builds a view background from a coloured rounded rectangle plus a small rotated square of the
 * same colour near its bottom edge. postBackground defers the work with post so the view's width
 * and height are measured when applyBackground reads them. The rectangle leaves 6dp free at the
 * bottom. The 8dp square, anchored bottom-start, sits 5dp above the bottom so it overlaps that
 * gap.
 */
package app.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.view.Gravity
import android.view.View
import display.screenDensity
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * 通用视图背景：圆角矩形 + 底部旋转的小方块装饰层。
 * @param heightDp 圆角半径（dp）；null 表示按 [View] 测量高度计算
 * @param diagonal true：装饰旋转 45° 并位于宽度中部附近；false：装饰旋转 75° 并靠左
 */
fun View.postBackground(
    heightDp: Int? = null,
    color: Int = Color.parseColor("#FF4444"),
    diagonal: Boolean = false,
) {
    post { applyBackground(this, heightDp, color, diagonal) }
}

// dp 转换为指定数值类型；Int / Long 结果在 (0, 1) 区间时取 1
private inline fun <reified T : Number> Int.dp(): T {
    val px = this * screenDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

fun applyBackground(view: View, heightDp: Int?, color: Int, diagonal: Boolean) {
    val rect =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius =
                if (heightDp != null) {
                    heightDp.dp<Float>()
                } else {
                    val height = view.height
                    // Without a given radius, the corner radius is half of the height minus 4dp;
                    // for example, a height of 100px at density 2 gives (100-8)/2 = 46px.
                    val singleCircleHeight = (height - 4.dp<Float>()) / 2f
                    singleCircleHeight
                }
            setColor(color)
        }

    val rotateDrawable =
        RotateDrawable().apply {
            drawable =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 0f
                    setColor(color)
                }
            fromDegrees = if (diagonal) 45f else 75f
            toDegrees = if (diagonal) 45f else 75f
            pivotX = 0.5f
            pivotY = 0.5f
            // Level 10000 is the end of the rotation range. Because from and to degrees are equal,
            // the angle is fixed either way.
            setLevel(10000)
        }

    val layerDrawable =
        LayerDrawable(arrayOf(rect, rotateDrawable)).apply {
            setLayerInset(0, 0, 0, 0, 6.dp<Int>())
            val circleSize = 8.dp<Int>()
            setLayerSize(1, circleSize, circleSize)
            setLayerGravity(1, Gravity.BOTTOM or Gravity.START)
            // In diagonal mode the left inset is half the width minus 4dp, which is half the 8dp
            // square, so the square is centred horizontally.
            val offset =
                if (diagonal) {
                    (view.width / 2f - 4.dp<Float>()).toInt()
                } else {
                    2.dp<Int>()
                }
            val bottomOffset = 5.dp<Int>()
            setLayerInset(1, offset, 0, 0, bottomOffset)
        }

    view.background = layerDrawable
}
