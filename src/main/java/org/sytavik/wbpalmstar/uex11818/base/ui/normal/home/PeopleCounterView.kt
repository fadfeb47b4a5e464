/*
 * Shows an online user count in a text view and refreshes it on a repeating timer that runs only
 * while the view is attached to a window. Attaching starts the chain at once, each run sends a
 * request and schedules the next run 30 seconds later, and detaching cancels the next scheduled
 * run. Requests are launched in GlobalScope, so detaching does not cancel a request that has
 * already started.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import app.coroutine.requestFlow
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnlineUserOutput
import app.viewmodel.AppViewModelFactory

/**
 * 顯示在線人數，並每 30 秒自動刷新。
 *
 * @property count 儲存當前在線人數的內部變數。
 * @property listener 可設定的可見性監聽器。
 */
class PeopleCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Holds the last positive count from the server; the shown text adds a random 0 to 10 on top
     * of it, so the text and count can differ.
     */
    private var count = 0
    var listener: VisibilityListener? = null

    // region 生命週期整合與計時器
    private val handler = Handler()
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first keeps a single refresh chain; otherwise a repeated attach would start a
        // second loop beside the first.
        handler.removeCallbacks(refreshRunnable)
        handler.post(refreshRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(refreshRunnable)
    }

    private val refreshRunnable = object : Runnable {
        override fun run() {
            getOnlineUser()
            // 每 30 秒刷新一次
            handler.postDelayed(this, 30000)
        }
    }
    // endregion

    /**
     * 取得在線人數並更新顯示
     */
    private fun getOnlineUser() {
        requestFlow(
            onError = { _, _ ->
                Log.e("PeopleCounterView",
                    "獲取 在線人數 失敗!!!")
            },
            task = { AppViewModelFactory.getInstance().accountRepository.getOnlineUser() },
            success = { output: OnlineUserOutput ->
                if (output.success == true) {
                    // 成功取得人數，更新 count 並顯示（加上 0~10 的隨機數）
                    val value = output.t ?: 0
                    // A null t becomes 0, so null, zero and negative counts all take the hide
                    // branch. Example: t = 25 shows a number from 25 to 35.
                    if (value > 0) {
                        count = value
                        this@PeopleCounterView.text = (count + (0..10).random()).toString()
                    } else {
                        // 人數為 0 時通知監聽器並隱藏此 View
                        listener?.onVisibilityChanged(visible = false)
                        this@PeopleCounterView.visibility = GONE
                    }
                } else {
                    // A reply with success not true only logs, and the previous text stays shown.
                    Log.e("PeopleCounterView",
                        "獲取 在線人數 失敗!!!")
                }
            }
        ).launchIn(GlobalScope)
    }

    /**
     * 定義 PeopleCounterView 可見性狀態改變的監聽器介面。
     */
    interface VisibilityListener {
        /**
         * 當 View 的可見性狀態改變時呼叫。
         */
        fun onVisibilityChanged(visible: Boolean)
    }
}
