package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * The draggable holder of a home floating button, laid over the page inside a full-screen parent.
 * The user drags it anywhere between [setTopBounds] and [setBottomBounds]; on release it sticks to
 * the nearer side. A tap that does not move reaches the holder's click listener.
 */
class DraggableFabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var topBounds = 0f
    private var bottomBounds = 0f
    private var initialBottomMargin: Float? = null
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    private var onActionMove: ((translationX: Float, y: Float) -> Unit)? = null

    /** Called on every move of a drag with the holder's new horizontal offset and its y. */
    fun setOnActionMove(listener: (translationX: Float, y: Float) -> Unit) {
        onActionMove = listener
    }

    /** The highest y (pixels in the parent) the holder may reach. */
    fun setTopBounds(topBounds: Float) {
        this.topBounds = topBounds
    }

    /** The space (pixels) kept free at the bottom of the parent. */
    fun setBottomBounds(bottomBounds: Float) {
        this.bottomBounds = bottomBounds
    }

    /** Places the holder [bottomMargin] pixels above the parent's bottom once both are laid out. */
    fun setInitialBottomMargin(bottomMargin: Float) {
        initialBottomMargin = bottomMargin
        post { applyInitialPosition() }
    }

    private fun applyInitialPosition() {
        val margin = initialBottomMargin ?: return
        val parent = parent as? View ?: return
        if (parent.height == 0 || height == 0) return
        y = clampY(parent.height - height - margin)
    }

    private fun clampY(value: Float): Float {
        val parent = parent as? View ?: return value
        val max = (parent.height - height - bottomBounds).coerceAtLeast(topBounds)
        return value.coerceIn(topBounds, max)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                startX = x
                startY = y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging &&
                (abs(ev.rawX - downRawX) > touchSlop || abs(ev.rawY - downRawY) > touchSlop)
            ) {
                dragging = true
            }
        }
        // Once the finger has moved, the children get no click; the holder takes the drag.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                startX = x
                startY = y
                dragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) dragging = true
                if (dragging) {
                    x = startX + dx
                    y = clampY(startY + dy)
                    onActionMove?.invoke(translationX, y)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    stickToSide()
                } else {
                    performClick()
                }
                dragging = false
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) stickToSide()
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    /** Moves the holder to the left or right edge of its parent, whichever its centre is nearer. */
    private fun stickToSide() {
        val parent = parent as? View ?: return
        val target = if (x + width / 2f < parent.width / 2f) 0f else (parent.width - width).toFloat()
        animate().x(target).setDuration(200).start()
    }
}
