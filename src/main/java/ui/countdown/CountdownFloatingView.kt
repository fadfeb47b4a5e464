/*
 * Shows a floating button with a close icon and a day, hour and minute countdown to a fixed
 * deadline. startCountdown runs a coroutine whose per-second values go to updateCountdown on the
 * main thread, and the view is hidden once the count reaches zero. setFABShow uses login state,
 * the deadline and the closed-by-user flag to decide whether the button shows and whether the
 * timer runs. The close icon and detaching from the window both cancel the job.
 */
package ui.countdown

import android.content.Context
import android.icu.util.Calendar
import android.icu.util.TimeZone
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import app.binding.CountdownFloatingBinding
import app.chat.DensityUtils
import app.coroutine.launchContext
import app.coroutine.lifecycleScope
import app.coroutine.load
import app.coroutine.runAfterDelay
import app.coroutine.setMargins
import app.coroutine.setSize
import app.core.AppGlobals
import app.util.ClickTracker
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import xi.MathUtils

class CountdownFloatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {
  var onCskhListener: () -> Unit = {}
  private val binding =
    CountdownFloatingBinding.inflate(LayoutInflater.from(context), this, true)
  private val mFinishCalendar by lazy {
    Calendar.getInstance(TimeZone.getTimeZone("Asia/Ho_Chi_Minh")).apply {
      set(2025, Calendar.JUNE, 15, 7, 0, 0)
      set(Calendar.MILLISECOND, 0)
    }
  }
  private var countdownJob: Job? = null
  /**
   * These hold the last values shown. Starting at -1 forces the first update to set all three
   * texts, and later ticks rewrite a text only when its unit changes.
   */
  private var lastDays = -1L
  private var lastHours = -1L
  private var lastMinutes = -1L
  /**
   * Once the close icon sets this, setFABShow no longer shows the button or restarts the
   * countdown.
   */
  private var closedByUser = false

  init {
    binding.ivIcon.setSize(80.dpToPx(), 80.dpToPx())
    binding.ivClose.setSize(14.dpToPx(), 14.dpToPx())
    binding.tvDays.setMargins(bottom = 2.dpToPx())
    binding.fab.apply {
      y -= 70 * DensityUtils.density()
      setOnClickListener { ClickTracker.track(it); onCskhListener() }
    }
    binding.ivClose.setOnClickListener {
      ClickTracker.track(it)
      cancelCountdown()
      closedByUser = true
      binding.root.visibility = View.GONE
    }
  }

  /**
   * Whole seconds left until the deadline, negative once it has passed.
   */
  private fun getTargetSecond(): Int {
    val now = System.currentTimeMillis()
    val targetTime = mFinishCalendar.timeInMillis
    return ((targetTime - now) / 1000).toInt()
  }

  /**
   * For example, 90,061,000 ms gives 1 day, 25 % 24 = 1 hour and 1501 % 60 = 1 minute, shown as
   * 01D, 01H and 01M.
   */
  fun updateCountdown(diffMillis: Long) {
    val days = TimeUnit.MILLISECONDS.toDays(diffMillis)
    val hours = TimeUnit.MILLISECONDS.toHours(diffMillis) % 24
    val minutes = TimeUnit.MILLISECONDS.toMinutes(diffMillis) % 60

    if (lastDays != days) {
      lastDays = days
      binding.tvDays.text = formatTime(days) + "D"
    }
    if (lastHours != hours) {
      lastHours = hours
      binding.tvHours.text = formatTime(hours) + "H"
    }
    if (lastMinutes != minutes) {
      lastMinutes = minutes
      binding.tvMinutes.text = formatTime(minutes) + "M"
    }
  }

  /**
   * Pads a single digit with a leading zero, so 7 becomes "07" and 12 stays "12".
   */
  fun formatTime(value: Long): String =
    if ("$value".length < 2) "0$value" else "$value"

  // Converts dp to px with rounding; a positive result below 1 becomes 1.
  private fun Int.dpToPx(): Int {
    val px = this * DensityUtils.density()
    return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
  }

  fun isFinished(): Boolean {
    val now = System.currentTimeMillis()
    val finish = mFinishCalendar.timeInMillis
    return now >= finish
  }

  fun bindFloatingIcons() {
    // Only the vnsxv1 channel gets the icons; every other channel hides the whole view.
    if (AppGlobals.channelName == "vnsxv1") {
      binding.ivIcon.load(OnlineResourceManager.staticFloatingButton(
        "icon_vnsxv1_world_cup", "home", "gif"
      ))
      binding.ivClose.load(OnlineResourceManager.staticFloatingButton(
        "icon_vnsxv1_world_cup_close", "home"
      ))
    } else {
      binding.root.visibility = View.GONE
    }
  }

  fun startCountdown() {
    // Cancelling the earlier job first keeps repeated calls from leaving two tickers writing the
    // texts.
    countdownJob?.cancel()
    countdownJob = lifecycleScope?.launch(Dispatchers.Default + launchContext()) {
      // The seconds left plus one go to runAfterDelay. Each value is handled on the main thread,
      // and zero or below cancels the job and hides the view.
      getTargetSecond().plus(1).runAfterDelay { seconds ->
        withContext(Dispatchers.Main) {
          if (seconds <= 0) {
            cancelCountdown()
            binding.root.visibility = View.GONE
          } else {
            updateCountdown(seconds * 1000L)
          }
        }
      }
    }
  }

  fun cancelCountdown() {
    countdownJob?.cancel()
    countdownJob = null
  }

  fun setFABShow(isUserLogin: Boolean) {
    // The same condition drives both visibility and the timer. When logged out, the job is
    // cancelled, while a finished or closed state leaves any job as it is.
    binding.fab.visibility = if (isUserLogin && !isFinished() && !closedByUser) VISIBLE else GONE
    if (isUserLogin && !isFinished() && !closedByUser) startCountdown()
    else if (!isUserLogin && !isFinished() && !closedByUser) cancelCountdown()
  }

  fun setBottomBounds(bottom: Float) {
    binding.fab.setBottomBounds(bottom)
  }

  fun setInitialBottomMargin(initialMargin: Float) {
    binding.fab.setInitialBottomMargin(initialMargin)
  }

  fun setTopBounds(top: Float) {
    binding.fab.setTopBounds(top)
  }

  /**
   * The ticker is stopped before detaching so it no longer touches the binding.
   */
  override fun onDetachedFromWindow() {
    cancelCountdown()
    super.onDetachedFromWindow()
  }
}
