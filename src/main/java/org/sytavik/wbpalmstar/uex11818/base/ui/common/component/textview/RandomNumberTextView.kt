/*
 * Shows a result string either at once or after a short digit-scrolling animation. For GAME_RESULT
 * with the random effect on, start() fills each ' - '-separated segment of the current text with
 * same-length runs of digits every tickInterval, until a reset timer clears running. The next tick
 * then shows the HTML text and calls onRandomEndListener. Otherwise both happen immediately.
 * Attaching to a window cancels pending callbacks and restarts.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.textview

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog
import androidx.core.text.HtmlCompat

/**
 * RandomNumberTextView
 * - start() 時會注入 tickRunnable，接著 scheduleTick()/scheduleReset()
 * - 只有 GAME_RESULT 且開啟隨機效果時才跑動畫，其餘直接顯示真值
 */
class RandomNumberTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var resultType: SolmeViaResultDialog.ResultType? = null

    private val digits = "0123456789"
    private var running: Boolean = false
    private var frameIndex: Int = 1
    private var targetText: String = ""

    private var animHandler: Handler = Handler()
    /**
     * Placeholder so that removeCallbacks in onAttachedToWindow is valid before start() has
     * assigned the real tick.
     */
    private var tickRunnable: Runnable = Runnable { doNothing() }

    private var resetHandler: Handler = Handler()
    private var htmlText: String = ""

    private var tickInterval: Long = 100L
    private var duration: Long = 1500L
    private var randomEffectEnabled: Boolean = true

    var onRandomEndListener: (() -> Unit)? = null

    private fun doNothing() {}

    fun start() {
        when {
            // GAME_RESULT 且開啟隨機效果：跑動畫
            resultType == SolmeViaResultDialog.ResultType.GAME_RESULT && randomEffectEnabled -> {
                tickRunnable = Runnable { tick() }
                // Segment lengths come from the text already set on the view, and the frames that
                // follow overwrite that text.
                targetText = text.toString()
                showFrame(0)
                running = true
                scheduleTick(tickInterval)
                scheduleReset(duration)
            }

            // 其餘：直接顯示真值
            else -> {
                setText(HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY))
                onRandomEndListener?.invoke()
            }
        }
    }

    private fun tick() {
        // With the default 100 ms ticks and 1500 ms reset, about fifteen frames show before the
        // tick that sees running false restores the HTML text.
        showFrame(frameIndex)
        frameIndex++
        if (running) {
            scheduleTick(tickInterval)
        } else {
            animHandler.removeCallbacks(tickRunnable)
            setText(HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY))
            onRandomEndListener?.invoke()
        }
    }

    /**
     * 顯示一幀：以 " - " 切段，每段從 digits 循環取出同長度的字
     */
    fun showFrame(frameIndex: Int) {
        val parts = targetText.split(" - ")
        for ((i, p) in parts.withIndex()) {
            // start 落在 0..digits.length-1
            val start = (i + frameIndex) % digits.length

            var seg: String = if (start + p.length <= digits.length) {
                digits.substring(start, start + p.length)
            } else {
                val tail = digits.substring(start)
                val headNeeded = p.length - tail.length
                val head = digits.substring(0, headNeeded)
                tail + head
            }

            if (i != 0) {
                // At this point text already holds the earlier segments from the previous setText,
                // so the frame builds up one segment at a time.
                seg = "$text - $seg"
            }
            setText(seg)
        }
    }

    fun scheduleTick(delay: Long) { animHandler.postDelayed(tickRunnable, delay) }

    fun scheduleReset(delay: Long) {
        resetHandler.postDelayed({
            running = false
            frameIndex = 1
        }, delay)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing both handlers first keeps a second tick loop or a stale reset from running
        // alongside the restart.
        animHandler.removeCallbacks(tickRunnable)
        resetHandler.removeCallbacksAndMessages(null)
        frameIndex = 1
        start()
    }

    fun setHtmlText(htmlText: String) {
        this.htmlText = htmlText
    }

    fun setRandomEffectEnable(isRandomEffectEnable: Boolean) {
        randomEffectEnabled = isRandomEffectEnable
    }

    fun setResultType(resultType: SolmeViaResultDialog.ResultType) {
        this.resultType = resultType
    }
}
