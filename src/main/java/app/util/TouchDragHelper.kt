package app.util

import android.view.MotionEvent
import android.view.View

object TouchDragHelper {
    /**
     * Shared by all views; record on touch-down for the same view before dragging.
     */
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f

    /**
     * 觸碰後紀錄觸摸點與 View 位置的差距。
     *
     * @param view 紀錄的 View。
     * @param event 觸摸事件。
     */
    fun recordTouchOffset(view: View?, event: MotionEvent) {
        if (view == null) return // view 為 null 時不處理
        // The offset keeps the finger's spot on the view. rawX 300 over x 100 stores 200, so rawX
        // 350 later puts x at 150.
        dragOffsetX = event.rawX - view.x
        dragOffsetY = event.rawY - view.y
    }

    /**
     * 根據觸摸事件拖動 View。
     *
     * @param view 要拖動的 View。
     * @param event 觸摸事件。
     */
    fun dragView(view: View?, event: MotionEvent) {
        if (view == null) return // view 為 null 時不處理
        view.x = event.rawX - dragOffsetX
        view.y = event.rawY - dragOffsetY
    }
}
