/*
 * Shows a dismissible card that counts down to 12:00 on the next of a list of day-of-month
 * numbers, using the app's configured time zone. setTargetDates stores the days, has
 * updateNextTargetDate pick the target Calendar and draws the labels at once. After that, a
 * main-looper Runnable calls updateCountdown every second; it is started in onAttachedToWindow and
 * removed in onDetachedFromWindow. When the target moment is reached, the expired flag stops
 * further label updates and the roulette view model is asked for a new cycle, a user or an
 * anonymous one depending on login state. Only a later setTargetDates call clears expired and
 * restarts the countdown.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeViewModelStoreOwner

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.zone.ZoneRulesException
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

import app.R
import databinding.ViewTimingRedEnpCountDownTimerBinding
import delegate.ViewPropertyDelegate
import display.DisplayUtils
import extension.getDrawableResource
import extension.setMargins
import extension.setSize
import extension.setViewWidth
import app.viewmodel.AppViewModelFactory as ViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.roulette.RouletteViewModel
import theme.AppearanceManager

class TimingRedEnpCountDownTimer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val binding: ViewTimingRedEnpCountDownTimerBinding =
        ViewTimingRedEnpCountDownTimerBinding.inflate(LayoutInflater.from(context), this, true)

    private val viewModelFactory = ViewModelFactory.getInstance()
    /**
     * The lambda looks up the view tree's ViewModelStoreOwner with !!, so it throws if no owner is
     * set on the tree when it runs. updateCountdown only uses the view model once a target has
     * passed.
     */
    private val rouletteViewModel: RouletteViewModel by ViewPropertyDelegate { _: View ->
        ViewModelProvider(ViewTreeViewModelStoreOwner.get(this)!!, viewModelFactory)[RouletteViewModel::class.java]
    }

    /**
     * Day-of-month numbers as strings, for example "5" or "20". Each is parsed with toInt and also
     * shown as text. updateNextTargetDate searches them in list order.
     */
    private var targetDates: List<String> = emptyList()
    /**
     * Null when there are no target dates; updateCountdown then shows placeholder labels.
     */
    private var nextTargetCalendar: Calendar? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tickRunnable = object : Runnable {
        override fun run() {
            if (!expired) {
                updateCountdown()
            }
            // Reposts itself every 1000 ms even after expiry, so it stays scheduled until
            // onDetachedFromWindow removes it.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Set once the target moment has passed, so each target triggers its fetch only once. Only
     * setTargetDates resets it.
     */
    private var expired = false

    // dp to px, values between 0 and 1 px are rounded up to a single pixel
    private val Int.dp: Int
        get() {
            val px = this * DisplayUtils.getDensity()
            // Example: 0.8 dp at density 1.0 gives 0.8 px, which is lifted to 1. At density 2.0 it
            // gives 1.6 px, which rounds to 2. Zero stays 0.
            return (if (px > 0f && px < 1f) 1f else px).roundToInt()
        }

    private val Double.dp: Int
        get() {
            val px = DisplayUtils.getDensity() * this
            return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
        }

    private val Int.dpFloat: Float
        get() = this * DisplayUtils.getDensity()

    private fun onCloseClick(view: View) {
        setContentVisible(false)
        // The app-wide flag records the dismissal beyond this view.
        AppConfigManager.isTimingRedEnpTimerShown = false
    }

    /**
     * Builds HTML with each day in bold and separators between entries. With the EN locale, ["1",
     * "15", "22"] gives "<b>1</b>st, <b>15</b>th, <b>22</b>". The last entry gets neither a suffix
     * nor a comma. An empty list gives an empty string.
     */
    private fun getTargetDatesInMonth(): String {
        val res = StringBuilder()
        targetDates.forEach { targetDate ->
            res.append("<b>$targetDate</b>")
            if (targetDate == targetDates.last()) {
                return res.toString().trim()
            } else {
                if (AppConfigManager.getCurrentLocaleType() == LocaleType.EN) {
                    val lastDigit = targetDate
                    // The whole day string is matched, so "11", "12" and "13" fall through to
                    // "th".
                    val suffix = when (lastDigit) {
                        "1", "21", "31" -> "st"
                        "2", "22" -> "nd"
                        "3", "23" -> "rd"
                        else -> "th"
                    }
                    res.append("$suffix, ")
                } else {
                    res.append(", ")
                }
            }
        }
        return res.toString().trim()
    }

    /**
     * Scans targetDates in list order and keeps the first day that is later this month, or is
     * today before 12:00. The result is the earliest target only when the list is ascending. A day
     * string that is not numeric makes toInt throw NumberFormatException.
     */
    private fun updateNextTargetDate() {
        if (targetDates.isEmpty()) {
            nextTargetCalendar = null
            return
        }

        val currentCalendar = Calendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone(AppConfigManager.timezone())
        }

        val year = currentCalendar.get(Calendar.YEAR)
        val month = currentCalendar.get(Calendar.MONTH)
        val currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH)
        val currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = currentCalendar.get(Calendar.MINUTE)
        val currentSecond = currentCalendar.get(Calendar.SECOND)

        for (dateStr in targetDates) {
            val targetDay = dateStr.toInt()

            // Today still counts while the hour in the configured zone is below 12, because the
            // target time is noon.
            if (targetDay > currentDay || (targetDay == currentDay && (currentHour < 12 || (currentHour == 12 && currentMinute < 0) || (currentHour == 12 && currentMinute == 0 && currentSecond < 0)))) {
                nextTargetCalendar = Calendar.getInstance().apply {
                    set(year, month, targetDay, 12, 0, 0)
                    set(Calendar.MILLISECOND, 0)
                    timeZone = TimeZone.getTimeZone(AppConfigManager.timezone())
                }
                return
            }
        }

        if (targetDates.isNotEmpty()) {
            // No day left this month, so the first listed day of the following month is used.
            // Example: dates ["5", "20"] on 20 March at 13:00 give 5 April at 12:00; in December
            // the month rolls over to January of the next year.
            val nextMonth = if (month == Calendar.DECEMBER) Calendar.JANUARY else month + 1
            val nextYear = if (month == Calendar.DECEMBER) year + 1 else year // 跨年处理
            val firstTargetDay = targetDates.first().toInt()

            nextTargetCalendar = Calendar.getInstance().apply {
                set(nextYear, nextMonth, firstTargetDay, 12, 0, 0)
                set(Calendar.MILLISECOND, 0)
                timeZone = TimeZone.getTimeZone(AppConfigManager.timezone())
            }
        }
    }

    /**
     * Epoch milliseconds do not depend on the zone, so the result is the same for any valid ID.
     * The ID mainly decides whether this call throws.
     */
    private fun getCurrentTimeMillis(timeZoneId: String): Long {
        return try {
            // 1. 创建 ZoneId：这是关键步骤，它定义了"哪个时区"
            val zoneId = ZoneId.of(timeZoneId)

            // 2. 获取该时区的当前时间 (返回一个 ZonedDateTime 对象)
            val zonedDateTime = ZonedDateTime.now(zoneId)

            // 3. 获取这一刻对应的毫秒数 (Epoch Milli)
            // toInstant() 代表时间轴上的绝对一点
            zonedDateTime.toInstant().toEpochMilli()
        } catch (e: ZoneRulesException) {
            // 这个异常会在 timeZoneId 无效时抛出
            println("Error: Invalid time zone ID '$timeZoneId'. ${e.message}")
            // An unknown region ID is rethrown as IllegalArgumentException with the original as
            // its cause. Other exceptions are logged and rethrown unchanged.
            throw IllegalArgumentException("Invalid time zone ID: $timeZoneId", e)
        } catch (e: Exception) {
            // 捕获其他可能的异常
            println("An unexpected error occurred: ${e.message}")
            throw e
        }
    }

    /**
     * Fills the three boxes with the placeholder string followed by D, H and M.
     */
    private fun resetCountdownLabels() {
        binding.tvDays.text = context?.getString(R.string.countdown_placeholder).plus("D")
        binding.tvHours.text = context?.getString(R.string.countdown_placeholder).plus("H")
        binding.tvMinutes.text = context?.getString(R.string.countdown_placeholder).plus("M")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Styles are applied again on every attach, so appearance-style changes take effect after
        // the view is reattached.
        applyStyles()
        // post rather than postDelayed, so the first update runs on the next main-loop pass.
        handler.post(tickRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pending tick so the loop does not keep running for a detached view.
        handler.removeCallbacks(tickRunnable)
    }

    private fun applyStyles() {
        binding.ivArrow.apply {
            setSize(16.dp, 7.dp)
            setMargins(start = 75.dp)
            // The drawable is looked up by a name ending in the lowercase appearance theme, so
            // each theme needs its own resource.
            setImageDrawable(
                context?.getDrawableResource(
                    "iv_timing_red_enp_count_down_timer_arrow_${AppearanceManager.getAppearanceStyle().theme.lowercase()}"
                )
            )
        }

        binding.ivClose.apply {
            setSize(20.dp, 20.dp)
            setImageDrawable(
                context?.getDrawableResource(
                    "iv_timing_red_enp_count_down_timer_close_${AppearanceManager.getAppearanceStyle().theme.lowercase()}"
                )
            )
            setOnClickListener {
                onCloseClick(it)
            }
        }

        // Rounded card background whose stroke and fill colours depend on whether the style is
        // DAY.
        binding.viewBackground.apply {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6.dpFloat

                if (AppearanceManager.getAppearanceStyle() == AppearanceStyle.DAY) {
                    setStroke(
                        0.8.dp,
                        Color.parseColor("#FFE2B4")
                    )
                    setColor(Color.parseColor("#FFE9C4"))
                } else {
                    setStroke(
                        0.8.dp,
                        Color.parseColor("#6C6355")
                    )
                    setColor(Color.parseColor("#2D3035"))
                }
            }

            setMargins(top = 6.dp)
            background = drawable
        }

        binding.tvTitle.setMargins(top = 12.dp)
        binding.tvTitle.apply {
            if (AppearanceManager.getAppearanceStyle() == AppearanceStyle.DAY) {
                setTextColor(
                    Color.parseColor("#CC000000")
                )
            } else {
                setTextColor(
                    Color.parseColor("#FFFFFF")
                )
            }
        }

        binding.tvDates.apply {
            setViewWidth(220.dp)
            setMargins(start = 12.dp)
            setPadding(0, 0, 0, 6.dp)
            if (AppearanceManager.getAppearanceStyle() == AppearanceStyle.DAY) {
                setTextColor(Color.parseColor("#B2000000"))
            } else {
                setTextColor(Color.parseColor("#D9FFFFFF"))
            } // opacity 85
        }

        // The days, hours and minutes boxes share the same size, corner radius and colours; only
        // the minutes box has a wider end margin.
        binding.tvDays.apply {
            setSize(34.dp, 26.dp)
            setMargins(end = 8.dp)

            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6.dpFloat
                if (AppearanceManager.getAppearanceStyle() == AppearanceStyle.DAY) {
                    setStroke(
                        0.8.dp, // Border thickness
                        Color.parseColor("#99FFDAA0")
                    ) // opacity 60
                    setColor(Color.parseColor("#FFFFFF"))
                } else {
                    setStroke(
                        0.8.dp, // Border thickness
                        Color.parseColor("#99FFDAA0")
                    ) // opacity 60
                    setColor(Color.parseColor("#0D2533"))
                }
            }
            background = drawable
        }

        binding.tvHours.apply {
            setSize(34.dp, 26.dp)
            setMargins(end = 8.dp)

            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6.dpFloat

                if (AppearanceManager.getAppearanceStyle() == AppearanceStyle.DAY) {
                    setStroke(
                        0.8.dp, // Border thickness
                        Color.parseColor("#99FFDAA0")
                    ) // opacity 60
                    setColor(Color.parseColor("#FFFFFF"))
                } else {
                    setStroke(
                        0.8.dp, // Border thickness
                        Color.parseColor("#99FFDAA0")
                    ) // opacity 60
                    setColor(Color.parseColor("#0D2533"))
                }
            }

            background = drawable
        }

        binding.tvMinutes.apply {
            setSize(34.dp, 26.dp)
            setMargins(end = 12.dp)

            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6.dpFloat

                if (AppearanceManager.getAppearanceStyle() == AppearanceStyle.DAY) {
                    setStroke(
                        0.8.dp, // Border thickness
                        Color.parseColor("#99FFDAA0")
                    ) // opacity 60
                    setColor(Color.parseColor("#FFFFFF"))
                } else {
                    setStroke(
                        0.8.dp, // Border thickness
                        Color.parseColor("#99FFDAA0")
                    ) // opacity 60
                    setColor(Color.parseColor("#0D2533"))
                }
            }

            background = drawable
        }
    }

    /**
     * Hides or shows the whole inflated content; GONE also frees its layout space.
     */
    private fun setContentVisible(visible: Boolean) {
        binding.root.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Called every second by the tick and once from setTargetDates. It compares the current
     * instant with the target and either triggers the fetch or redraws the labels.
     */
    private fun updateCountdown() {
        val targetCal = nextTargetCalendar
        if (targetCal != null) {
            val currentTimeMillis = getCurrentTimeMillis(AppConfigManager.timezone())
            val targetTimeMillis = targetCal.timeInMillis
            // Reaching the target sets expired before the fetch, so later ticks skip this method.
            if (currentTimeMillis >= targetTimeMillis) {
                expired = true
                if (LoginManager.isUserLogin()) {
                    rouletteViewModel.fetchUserRedEnvelopeCycle()
                } else {
                    rouletteViewModel.fetchRedEnvelopeCycle()
                }
                return
            } else {
                // Example: diff = 90,061,000 ms gives 1 day; the remaining 3,661,000 ms give 1
                // hour; the remaining 61,000 ms give 1 minute. Leftover seconds are dropped.
                val diff = targetTimeMillis - currentTimeMillis
                val days = TimeUnit.MILLISECONDS.toDays(diff)
                val hours = TimeUnit.MILLISECONDS.toHours(diff - TimeUnit.DAYS.toMillis(days))
                val minutes =
                    TimeUnit.MILLISECONDS.toMinutes(diff - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(
                        hours
                    ))

                // The dates line is rebuilt on every tick from the current targetDates.
                binding.tvDates.text = Html.fromHtml(
                    String.format(
                        context.getString(R.string.timing_red_enp_target_dates_format),
                        getTargetDatesInMonth()
                    )
                )
                // %02d pads to two digits, so 1 shows as "01". A value over 99 shows all its
                // digits.
                binding.tvDays.text =
                    Html.fromHtml(
                        "<b>${
                            String.format(
                                "%02d", days
                            )
                        }</b>" + context.getString(R.string.countdown_unit_day)
                    )
                binding.tvHours.text =
                    Html.fromHtml(
                        "<b>${
                            String.format(
                                "%02d", hours
                            )
                        }</b>" + context.getString(R.string.countdown_unit_hour)
                    )
                binding.tvMinutes.text =
                    Html.fromHtml(
                        "<b>${
                            String.format(
                                "%02d", minutes
                            )
                        }</b>" + context.getString(R.string.countdown_unit_minute)
                    )
            }
        } else {
            // No target (empty dates) shows placeholders.
            resetCountdownLabels()
        }
    }

    /**
     * Changes only the arrow's start margin, in pixels. applyStyles sets the same margin on every
     * attach, so whichever call runs last decides the value.
     */
    fun setCustomButtonMode(marginStart: Int) {
        binding.ivArrow.apply {
            setMargins(start = marginStart)
        }
    }

    /**
     * Clears expired first so the new target can count down and fetch again. Then it computes the
     * target and draws the labels at once instead of waiting for the next tick.
     */
    fun setTargetDates(dates: List<String>) {
        expired = false
        this.targetDates = dates
        updateNextTargetDate()
        updateCountdown()
    }
}
