/*
 * Simulates a one-finger vertical drag by dispatching synthetic touchscreen events to a view. A
 * down at the screen position of the view's centre is followed by steps moves spread over
 * durationMillis, then an up at the end point. Every event shares one down time, which ties them
 * into a single gesture. Nothing is sent when the view is detached or not visible.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TouchSwipeContinuation(
private val view: View,
    private val durationMillis: Long,
    private val steps: Int,
    private val distance: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (view.isAttachedToWindow && view.visibility == View.VISIBLE) {
            val viewLocation = IntArray(2)
            view.getLocationOnScreen(viewLocation)

            val startX = viewLocation[0] + view.width / 2f
            val startY = viewLocation[1] + view.height / 2f

            val eventTime = System.currentTimeMillis()

            val downEvent = MotionEvent.obtain(
                eventTime,
                System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN,
                startX, startY,
                1.0f, 1.0f, 0, 1.0f, 1.0f, 0, 0
            ).apply {
                source = InputDevice.SOURCE_TOUCHSCREEN
            }
            view.dispatchTouchEvent(downEvent)
            // Recycling returns the event to the pool, so it must not be touched after this line.
            downEvent.recycle()

            // This is integer division: 1000 ms over 3 steps gives a 333 ms pause. Steps must be
            // positive, since 0 throws ArithmeticException here.
            val segmentDuration = durationMillis / steps
            for (i in 1..steps) {
                delay(segmentDuration)

                // Move i sits at i/steps of distance. With a distance of 300 and 3 steps, the y
                // offsets are 100, 200 and 300.
                val moveEvent = MotionEvent.obtain(
                    eventTime,
                    System.currentTimeMillis(),
                    MotionEvent.ACTION_MOVE,
                    startX, startY + (distance * i / steps),
                    1.0f, 1.0f, 0, 1.0f, 1.0f, 0, 0
                ).apply {
                    source = InputDevice.SOURCE_TOUCHSCREEN
                }
                view.dispatchTouchEvent(moveEvent)
                moveEvent.recycle()
            }

            // One more pause keeps the up spaced like the moves. The up lands at the full
            // distance, the same point as the last move.
            delay(segmentDuration)

            val upEvent = MotionEvent.obtain(
                eventTime,
                System.currentTimeMillis(),
                MotionEvent.ACTION_UP,
                startX, startY + distance,
                1.0f, 1.0f, 0, 1.0f, 1.0f, 0, 0
            ).apply {
                source = InputDevice.SOURCE_TOUCHSCREEN
            }
            view.dispatchTouchEvent(upEvent)
            upEvent.recycle()
        } else {
            println("Target view is not visible or not attached to window.")
        }
    }
}
