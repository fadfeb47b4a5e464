/*
 * Extends DrawerLayout with a dimming rectangle drawn by hand and with switches that limit which
 * touches reach the drawer. When a scrimRect is set, the built-in scrim is made transparent.
 * dispatchDraw then paints the rect in dimColor, faded by dimAlpha, from its left edge up to the
 * left edge of the drawer child found for gravity. Touch handling passes events to DrawerLayout
 * only while gestureEnable is true or that drawer is visible. While the drawer is open, it lets
 * touches inside any view in excludedViews pass through.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import androidx.core.graphics.ColorUtils

import androidx.core.view.ViewCompat
import androidx.core.view.GravityCompat

class CustomDrawerLayout @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : DrawerLayout(context, attribute, defStyle) {
    var gestureEnable = false

    var dimAlpha: Float = 1f
    /**
     * The caller's Rect object is changed in place by onSizeChanged and dispatchDraw. Clearing it
     * to null does not bring back the built-in scrim color.
     */
    var scrimRect: Rect? = null
        set(value) {
            field = value
            value?.let {
                setScrimColor(Color.TRANSPARENT)//设置默认的
            }
        }
    var dimColor: Int = Color.parseColor("#99000000")
    private val scrimPaint = Paint()
    var gravity: Int = Gravity.END

    /**
     * Converts the requested gravity to an absolute left or right value for the current layout
     * direction and returns the first child whose own absolute horizontal gravity matches, or
     * null.
     */
    private fun findDrawerView(gravity: Int): View? {
        val absGensrc = GravityCompat.getAbsoluteGravity(
            gravity,
            ViewCompat.getLayoutDirection(this)
        ) and Gravity.HORIZONTAL_GRAVITY_MASK

        var retVal: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childAbsGenarc = child.getViewGravity()
            if (childAbsGenarc != null && childAbsGenarc and Gravity.HORIZONTAL_GRAVITY_MASK == absGensrc) {
                retVal = child
                break
            }
        }
        return retVal
    }

    fun View.getViewGravity(): Int? {
        return when (val lp = this.layoutParams) {
            is DrawerLayout.LayoutParams -> lp.gravity
            else -> null
        }?.let {
            GravityCompat.getAbsoluteGravity(it, ViewCompat.getLayoutDirection(this@CustomDrawerLayout))
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included.
     */
    fun isTouchInView(x: Float, y: Float, excludedView: View): Boolean {
        val location = IntArray(2)
        excludedView.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + excludedView.width
        val bottom = top + excludedView.height
        return (x >= left && x <= right && y >= top && y <= bottom)
    }


    private val excludedViews = mutableSetOf<View>()

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)// 绘制底层View

        // 绘制暗淡效果
        if (!isDrawerVisible(gravity)) return
        if (scrimRect != null) {
            // The color's own alpha is scaled by dimAlpha: alpha 200 with dimAlpha 0.5 becomes
            // 100.
            val dimApplyColor = ColorUtils.setAlphaComponent(dimColor, (Color.alpha(dimColor) * dimAlpha).toInt())
            scrimPaint.color = dimApplyColor
            val dv = findDrawerView(gravity)
            if (dv != null) {
                // The right edge follows the drawer as it slides, so only the area to the left of
                // it is dimmed.
                scrimRect?.right = dv.left
                scrimRect?.let {
                    canvas.drawRect(it, scrimPaint)
                }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (excludedViews.isNotEmpty() && isDrawerOpen(gravity)) {
            val touchX = ev.rawX
            val touchY = ev.rawY
            for (excludedView in excludedViews) {
                if (isTouchInView(touchX, touchY, excludedView)) {
                    return false
                }
            }
        }
        // With gestures off and the drawer hidden, nothing is intercepted, so edge swipes cannot
        // open it.
        return if (gestureEnable || isDrawerVisible(this.gravity)) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        scrimRect?.right = width
        scrimRect?.bottom = height
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (excludedViews.isNotEmpty() && isDrawerOpen(gravity)) {
            val touchX = event.rawX
            val touchY = event.rawY
            for (excludedView in excludedViews) {
                if (isTouchInView(touchX, touchY, excludedView)) {
                    return false
                }
            }
        }
        return if (gestureEnable || isDrawerVisible(gravity)) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

}
