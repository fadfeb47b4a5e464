package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * 模擬一次觸摸事件。

 * @param duration 觸摸移動的總持續時間（毫秒）。毫秒為單位
 * @param steps 觸摸移動的步驟數。用於控制滾動的流暢度。
 * @param scrollDistance 觸摸移動的總垂直距離（像素）。
 */
internal suspend fun View.simulateTouch(duration: Long, steps: Int, scrollDistance: Float) {
    // Skips dispatch when the view cannot receive touches, so no partial gesture is sent.
    if (!isAttachedToWindow || this.visibility != View.VISIBLE) {
        println("Target view is not visible or not attached to window.")
        return
    }

    // 計算觸摸點為視圖中心
    val touchX = width / 2f
    val touchY = height / 2f

    // Every event uses this as its down time so DOWN, MOVEs and UP count as one gesture.
    val startTime = System.currentTimeMillis()

    // Sends one event of this gesture (down time startTime) to this view and recycles it.
    fun dispatchGestureEvent(action: Int, eventTime: Long, y: Float) {
        val event = MotionEvent.obtain(startTime, eventTime, action, touchX, y, 1f, 1f, 0, 1f, 1f, 0, 0)
        event.source = 0x1002
        dispatchTouchEvent(event)
        event.recycle()
    }

    // 1. 模擬 ACTION_DOWN
    val downTime = System.currentTimeMillis()
    val eventDown: MotionEvent = MotionEvent.obtain(
        startTime, // 按下的時間
        downTime, // 此事件發生的時間
        MotionEvent.ACTION_DOWN, // 動作類型
        touchX, // 執行動作的視圖上的 x 座標
        touchY, // 執行動作的視圖上的 y 座標
        1f, // 壓力
        1f, // 大小
        0, // 中繼狀態
        1f, // x 座標的精度
        1f, // y 座標的精度
        0, // 輸入裝置 ID
        0
    ) // 邊緣標誌

    // 0x1002 為 InputDevice.SOURCE_TOUCHSCREEN
    eventDown.source = 0x1002
    dispatchTouchEvent(eventDown)
    // Each obtained event is recycled right after dispatch.
    eventDown.recycle()


    // Integer division; steps must be > 0. Example: duration 500, steps 10 gives 50 ms per step,
    // about 550 ms in all with the final delay.
    val stepDuration = duration / steps

    // 2. 模擬 ACTION_MOVE
    try {
    for (i in 1..steps) {
        delay(stepDuration)
        val currentTime = System.currentTimeMillis()
        // Linear offset; with scrollDistance 300 and steps 10 each move adds 30 px, ending at
        // touchY + 300.
        val currentY = touchY + (scrollDistance * i / steps)
        dispatchGestureEvent(MotionEvent.ACTION_MOVE, currentTime, currentY)
    }

    // 完成移動
    delay(stepDuration)
    } catch (e: CancellationException) {
        dispatchGestureEvent(MotionEvent.ACTION_CANCEL, System.currentTimeMillis(), touchY)
        throw e
    }

    // 3. 模擬 ACTION_UP
    dispatchGestureEvent(MotionEvent.ACTION_UP, System.currentTimeMillis(), touchY + scrollDistance)
}
