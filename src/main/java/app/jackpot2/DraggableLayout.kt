/*
 * A LinearLayout that listens to its own touches so the user can drag it inside its parent or tap
 * it. A down event records the raw touch point and the grip offset. Each move places the view at
 * the finger minus that offset, kept within the parent's bounds. On release, a short movement
 * calls performClick, so a click listener set by the owner fires. A longer drag stores the
 * layout's final x and y in the shared JackpotFloatingView.savedPosition.
 */
package app.jackpot2

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DraggableLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    private var originX = 0f
    private var originY = 0f
    /**
     * Raw screen point of the last down event, used on release to measure the whole gesture's
     * movement.
     */
    private var touchRawX = 0f
    private var touchRawY = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    init {
        post {
            originX = x
            originY = y
        }
        setOnTouchListener(this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val width = v.width
                val height = v.height
                val parent = v.parent as View
                val parentWidth = parent.width
                val parentHeight = parent.height

                // Adding the offset keeps the grip point under the finger: view at x 300, down at
                // raw 350 gives offset -50, and a move to raw 500 gives 450.
                var newX = event.rawX + offsetX
                var newY = event.rawY + offsetY

                // Clamps to 0..parent size minus view size: parent 1080 and view 240 wide allow at
                // most 840, so 850 becomes 840.
                newX = max(0f, newX)
                newX = min((parentWidth - width).toFloat(), newX)

                newY = max(0f, newY)
                newY = min((parentHeight - height).toFloat(), newY)

                // A zero duration moves the view at once while still going through the property
                // animator.
                v.animate()
                    .x(newX)
                    .y(newY)
                    .setDuration(0)
                    .start()
                true
            }

            MotionEvent.ACTION_DOWN -> {
                touchRawX = event.rawX
                touchRawY = event.rawY
                // Offset from the finger to the view's left and top edges, kept for every later
                // move of this gesture.
                offsetX = v.x - touchRawX
                offsetY = v.y - touchRawY
                true
            }

            MotionEvent.ACTION_UP -> {
                // For a tap, performClick's result becomes the return value; a drag of 10 px or
                // more on either axis returns true.
                val dx = event.rawX - touchRawX
                val dy = event.rawY - touchRawY
                // Small movement counts as a tap, otherwise the dragged position is remembered
                if (abs(dx) < 10f && abs(dy) < 10f) {
                    performClick()
                } else {
                    // Reads this layout's own x and y, which match v because init registers the
                    // layout as its own listener.
                    JackpotFloatingView.savedPosition = x to y
                    true
                }
            }

            else -> super.onTouchEvent(event)
        }
    }
}
