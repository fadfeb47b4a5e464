package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ListPopupWindow
import android.widget.Spinner
import java.lang.reflect.Field

/**
 * 自定義的 [Spinner]，用於限制下拉選單 (Dropdown) 的最大高度，並能在下拉選單開啟與關閉時發出回調。
 *
 * 主要功能：
 * 1. **限制彈出視窗高度**：可設定選單內容最多能佔用的高度 (maxHeight)，內容超過時可捲動。
 * 2. **移除分隔線**：呼叫 [config] 後，會隱藏下拉選單項目之間的分隔線 (Divider)。
 * 3. **提供開閉事件監聽**：實作 [SpinnerEventsListener] 介面，讓宣告此元件的外部可以感知選單的開關事件。
 */
@SuppressLint("AppCompatCustomView")
class LimitPopupHeightSpinner(context: Context, attrs: AttributeSet?) : Spinner(context, attrs) {

    /**
     * 定義 Spinner 下拉選單的開關事件介面。
     */
    interface SpinnerEventsListener {

        /**
         * 當下拉選單被打開時回調
         *
         * @param spinner 發生事件的 Spinner 實例
         */
        fun onPopupOpened(spinner: Spinner)

        /**
         * 當下拉選單被關閉時回調
         *
         * @param spinner 發生事件的 Spinner 實例
         */
        fun onPopupClosed(spinner: Spinner)
    }

    // region [私有變數與參數]
    private var listener: SpinnerEventsListener? = null
    /**
     * Set by performClick and cleared only in notifyPopup_closed, so a window focus gain reports a
     * close only after a click has marked the popup open.
     */
    private var isOpen = false
    private var itemCount = 0
    private var itemHeight = 0
    private var maxHeight = 0
    // endregion

    // region [覆寫 Spinner 的生命週期與事件]

    /** 設定開關事件的監聽器*/
    fun setSpinnerEventsListener(spinnerEventsListener: SpinnerEventsListener?) {
        this.listener = spinnerEventsListener
    }

    /** 點擊 Spinner 時觸發*/
    override fun performClick(): Boolean {
        isOpen = true
        listener?.onPopupOpened(this)

        // 若設定了移除分隔線，則延遲執行，確保在彈出視窗初始化後再移除
        if (hideDivider) {
            // 延遲 200 毫秒，待彈出視窗建立後再移除分隔線
            postDelayed({ removeDivider() }, 200)
        }

        // 呼叫父類別的點擊事件處理
        return super.performClick()
    }

    /** 視窗焦點改變時觸發*/
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // 當 Spinner 是開啟狀態，且視窗重新取得焦點（下拉選單已關閉）時，視為關閉事件
        if (isPopupOpen() && hasWindowFocus) {
            notifyPopup_closed()
        }
    }
    // endregion

    // region [核心功能方法]

    /** 下拉選單目前是否為開啟狀態 */
    fun isPopupOpen(): Boolean = isOpen

    // #便捷方法：
    // 統一設置選單項目數量、每個項目的預估高度與最大高度，並開啟分隔線隱藏。
    // 注意：hideDivider 參數目前未使用，呼叫後一律隱藏分隔線。
    fun config(
        itemCount: Int,
        itemHeight: Int,
        maxHeight: Int,
        hideDivider: Boolean = false,
    ) {
        this.itemCount = itemCount
        this.itemHeight = itemHeight
        this.maxHeight = maxHeight
        this.hideDivider = true
    }

    // 宣告一個私有標誌位元，用於標記是否隱藏下拉選單中的分割線。
    // 呼叫 LimitPopupHeightSpinner.config() 後即為 true。
    private var hideDivider = false


    /**
     * 當 View 的佈局發生改變時，調整彈出選單的高度
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // 僅在項目總高度超過最大限制時，才呼叫設定高度的方法
        if ((itemCount * itemHeight) > maxHeight) {
            // Example: 10 items × 48 px = 480 > maxHeight 300, so the popup is capped at 300 and
            // scrolls. With 5 items (240) the popup keeps its own height. Before config all three
            // are 0, and 0 > 0 is false, so nothing is set.
            setPopupHeight()
        }
        // 在佈局變更，可能是彈出選單初次顯示或內容改變後，再次嘗試移除分隔線以確保生效。
        if (hideDivider) {
            // Runs on every layout once config was called. listView is null until the popup is
            // showing, which is why performClick also retries after a delay.
            removeDivider()
        }
    }

    /** 透過反射手動隱藏下拉選單 */
    fun dismissPopup() {
        if (!isPopupOpen()) {
            return
        }

        // 透過反射呼叫 Spinner 的 onDetachedFromWindow 以關閉下拉選單
        try {
            // isOpen stays true here; the closed callback still comes only from
            // onWindowFocusChanged.
            val method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
            method.isAccessible = true
            method.invoke(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 透過反射設定下拉選單（ListPopupWindow）的最大高度
     */
    private fun setPopupHeight() {
        try {
            // 透過反射取得內部的 mPopup (ListPopupWindow) 物件
            val mPopup: Field = Spinner::class.java.getDeclaredField("mPopup")
            mPopup.isAccessible = true

            (mPopup[this] as? ListPopupWindow)?.height = maxHeight
        } catch (e: Exception) {
            // Reflection failures are only printed, and the popup keeps its default height.
            e.printStackTrace()
        }
    }

    /**
     * 透過反射移除下拉選單項目之間的分隔線
     */
    private fun removeDivider() {
        try {
            // 透過反射取得內部的 mPopup (ListPopupWindow) 物件
            val mPopup: Field = Spinner::class.java.getDeclaredField("mPopup")
            mPopup.isAccessible = true

            // 先透過 mPopup 取得 ListPopupWindow，再取得其內部的 ListView 並移除分隔線
            (mPopup[this] as? ListPopupWindow)?.apply {
                listView?.apply {
                    // 取得 ListView 後，將分隔線高度設為 0
                    dividerHeight = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通知監聽器下拉選單已關閉
     */
    private fun notifyPopup_closed() {
        // Cleared before the callback, so isPopupOpen() is already false inside onPopupClosed.
        isOpen = false
        listener?.onPopupClosed(this)
    }
    // endregion
}
