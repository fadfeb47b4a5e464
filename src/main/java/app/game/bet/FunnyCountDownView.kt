package app.game.bet

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * The funny bet page's countdown: the minutes and seconds left until a turn's draw time, as
 * "mm:ss", updated each second; at the draw it shows "00:00" and calls [onFinish] once.
 */
class FunnyCountDownView(context: Context) : AppCompatTextView(context) {

    /** Called when the countdown reaches the draw time. */
    var onFinish: (() -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())
    private var drawTime = 0L
    private val tick = object : Runnable {
        override fun run() {
            val left = ((drawTime - System.currentTimeMillis()) / 1000).coerceAtLeast(0)
            text = String.format(Locale.US, "%02d:%02d", left / 60, left % 60)
            if (left > 0) handler.postDelayed(this, 1000) else onFinish?.invoke()
        }
    }

    /** Counts down to [drawTime] (milliseconds since the epoch), in place of any countdown running. */
    fun setCountDownStartTime(drawTime: Long) {
        handler.removeCallbacks(tick)
        this.drawTime = drawTime
        tick.run()
    }

    fun stop() = handler.removeCallbacks(tick)
}
