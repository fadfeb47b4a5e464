/*
 * Keeps a draggable floating view, supplied by subclasses through getTimingRedEnp, on screen and
 * remembers where the user left it. Each attach installs a touch listener that sorts a gesture
 * into a click or a drag. Drag steps are reported through onDragListener, and every move is handed
 * to TouchDragHelper. Each finger lift writes the view's x and y to private preferences, and each
 * attach reads them back. When nothing has been stored, the view falls back to a spot near the
 * bottom-right corner.
 */
package app.base2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.TouchDragHelper
import v1.ViewLayoutUtil
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

abstract class DraggableFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private var prefs: SharedPreferences = this.context.getSharedPreferences(
        "FloatingDraggedViewForTimingRedEnp", Context.MODE_PRIVATE
    )
    /**
     * One editor is created up front and reused by every savePosition call; each call overwrites
     * both keys and commits synchronously.
     */
    private var prefsEditor: SharedPreferences.Editor = prefs.edit()
    private var initialized = false
    /**
     * Anchor for both click and drag measurement: ACTION_DOWN sets it, and each drag step moves it
     * to the latest pointer position.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchDownTime: Long = 0
    /**
     * Pixel threshold used twice: per axis to start a drag, and as a straight-line distance to
     * accept a click.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val tapTimeout = ViewConfiguration.getTapTimeout().toLong()
    private var dragging = false

    /**
     * Defaults to a no-op, so a tap does nothing until a listener is assigned; onDragListener
     * starts null and is skipped the same way.
     */
    var onClickListener: (() -> Unit)? = {}
    var onDragListener: ((dx: Float, dy: Float) -> Unit)? = null

    abstract fun getTimingRedEnp(): View

    open fun restorePosition() {
        if (getTimingRedEnp() == null) {
            return
        }
        // -1 marks nothing saved. The default placement is used only when both coordinates equal
        // it, so a stored pair such as (-1, 300) is applied as is.
        val x = prefs.getFloat("KEY_FLOATING_X", -1f)
        val y = prefs.getFloat("KEY_FLOATING_Y", -1f)
        // The placement runs in a post queued from the ViewLayoutUtil.schedule callback, so
        // rootView's size is read at that later point, not when this method is called.
        ViewLayoutUtil.schedule(rootView, Runnable {
            post {
                // -1 means no position has been saved yet: place it near the bottom-right corner
                if (x == -1f && y == -1f) {
                    // Example: a 1080 x 1920 root gives x = 930 and y = 1470.
                    getTimingRedEnp().x = (rootView.width - 150).toFloat()
                    getTimingRedEnp().y = (rootView.height - 450).toFloat()
                } else {
                    getTimingRedEnp().x = x
                    getTimingRedEnp().y = y
                }
                Log.e("BaseTimingRedEnp", "x = $x , y = $y")
            }
        })

    }

    open fun savePosition() {
        val currentX = getTimingRedEnp().x
        val currentY = getTimingRedEnp().y
        prefsEditor.putFloat("KEY_FLOATING_X", currentX)
        prefsEditor.putFloat("KEY_FLOATING_Y", currentY)
        prefsEditor.commit()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every branch returns true, so this view consumes the whole gesture and its later events
        // keep arriving here.
        getTimingRedEnp().setOnTouchListener { v, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                    touchDownTime = System.currentTimeMillis()
                    dragging = false
                    TouchDragHelper.recordTouchOffset(v, event)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    val touchUpTime = System.currentTimeMillis()
                    val touchUpX = event.x
                    val touchUpY = event.y
                    // A short touch that barely moved counts as a click
                    if (!dragging) {
                        val timeDiff = touchUpTime - touchDownTime
                        // Both conditions must hold. With touchSlop 8, a lift 3 px right and 4 px
                        // down gives distance 5 and clicks if under tapTimeout. A 6, 6 offset
                        // gives about 8.49, so it does not click, and it never started a drag
                        // either, since no single axis passed 8.
                        val moveDistance = sqrt((touchUpX - touchDownX).pow(2) + (touchUpY - touchDownY).pow(2))
                        if (timeDiff < tapTimeout && moveDistance < touchSlop)
                            onClickListener?.invoke()
                    }
                    dragging = false
                    // The position is stored on every lift, clicks included.
                    savePosition()
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val touchMoveX = event.x
                    val touchMoveY = event.y
                    val deltaX = touchMoveX - touchDownX
                    val deltaY = touchMoveY - touchDownY
                    // A drag starts once either axis, not the combined distance, exceeds
                    // touchSlop; the flag then stays set until UP or CANCEL.
                    if (!dragging) {
                        if (abs(deltaX) > touchSlop || abs(deltaY) > touchSlop) {
                            dragging = true
                        }
                    }
                    if (dragging) {
                        onDragListener?.invoke(deltaX, deltaY)
                        // Moving the anchor makes the next delta relative to this event, so
                        // onDragListener receives step sizes, not the total since ACTION_DOWN.
                        touchDownX = touchMoveX
                        touchDownY = touchMoveY
                    }
                    // Called on every move, including moves below the slop before a drag has
                    // started.
                    TouchDragHelper.dragView(v, event)
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    // Cancel only clears the drag flag; no click fires and no position is saved.
                    dragging = false
                    true
                }
                else -> {
                    true
                }
            }
        }
        // The stored position is restored on every attach, the first one included.
        post {
            Log.e("BaseTimingRedEnp", "onAttachedToWindow , inited = $initialized")
            initialized = true
            restorePosition()
            Log.e("BaseTimingRedEnp", "onAttachedToWindow , restorePosition")
            Log.e("BaseTimingRedEnp", "onAttachedToWindow , inited = $initialized")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    companion object
}
