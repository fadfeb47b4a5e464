/*
 * An AppCompatSpinner that reports when its dropdown opens and closes. A click sets the open flag
 * and calls onPopupOpened before the normal click handling runs. When the window regains focus
 * while the flag is set, this is treated as the dropdown closing: the flag is cleared and
 * onPopupClosed is called.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner

/**
 * 自定義的 [android.widget.Spinner]
 *
 * 主要功能：
 * 1. **提供開閉事件監聽**：實作 [SpinnerEventsListener] 介面，讓宣告此元件的外部可以感知選單的開關事件。
 */
class WeekDaySpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatSpinner(context, attrs, defStyleAttr) {

    interface SpinnerEventsListener {
        fun onPopupOpened(spinner: Spinner)

        fun onPopupClosed(spinner: Spinner)
    }

    // region [私有變數與參數]
    private var listener: SpinnerEventsListener? = null
    private var isOpen = false
    // endregion

    // region [覆寫 Spinner 的生命週期與事件]
    fun setSpinnerEventsListener(spinnerEventsListener: SpinnerEventsListener?) {
        this.listener = spinnerEventsListener
    }

    /** 下拉選單目前是否為開啟狀態 */
    fun isPopupOpen(): Boolean = isOpen

    override fun performClick(): Boolean {
        isOpen = true
        listener?.onPopupOpened(this)
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus that returns without a prior click is ignored because isOpen is false. Clearing
        // the flag limits each click to one close callback.
        if (isPopupOpen() && hasWindowFocus) notifyPopup_closed()
    }

    /**
     * 通知監聽器下拉選單已關閉
     */
    private fun notifyPopup_closed() {
        isOpen = false
        listener?.onPopupClosed(this )
    }
    // endregion
}
