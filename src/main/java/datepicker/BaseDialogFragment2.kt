package datepicker

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A one-day picker shown inline: the chosen day between a previous-day and a next-day arrow. The
 * day is shown in [dateFormat]; the listener always gets it as yyyy-MM-dd. It starts on today and
 * moves only within the day range (offsets from today) set with [setDayRange].
 */
class BaseDialogFragment2(context: Context, private val dateFormat: String = QUERY_FORMAT) : LinearLayout(context) {

    interface DepositBankAdapterListener {
        fun onDateSelected(date: String)
    }

    private var listener: DepositBankAdapterListener? = null
    private var minOffset = 0
    private var maxOffset = 0
    private var offset = 0

    private val previous = TextView(context).apply { text = "<"; gravity = Gravity.CENTER }
    private val dateText = TextView(context).apply { gravity = Gravity.CENTER }
    private val next = TextView(context).apply { text = ">"; gravity = Gravity.CENTER }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        listOf(previous, next).forEach { it.setPadding(padding, padding, padding, padding) }
        addView(previous, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(dateText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(next, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        previous.setOnClickListener { moveTo(offset - 1) }
        next.setOnClickListener { moveTo(offset + 1) }
        showDay()
        refreshSkin()
    }

    fun setMListener(listener: DepositBankAdapterListener) {
        this.listener = listener
    }

    /** Days that can be chosen, as offsets from today (e.g. -7 to 0); the chosen day is kept inside. */
    fun setDayRange(minOffset: Int, maxOffset: Int) {
        this.minOffset = minOf(minOffset, maxOffset)
        this.maxOffset = maxOf(minOffset, maxOffset)
        offset = offset.coerceIn(this.minOffset, this.maxOffset)
        showDay()
    }

    fun refreshSkin() {
        val colorName = "skinPrimary" + SystemSettingsManager.getSkinStyle()
        listOf(previous, dateText, next).forEach { ResourceUtils.setTextColorRes(it, colorName) }
    }

    private fun moveTo(newOffset: Int) {
        if (newOffset < minOffset || newOffset > maxOffset) return
        offset = newOffset
        showDay()
        listener?.onDateSelected(format(QUERY_FORMAT))
    }

    private fun showDay() {
        dateText.text = format(dateFormat)
        previous.isEnabled = offset > minOffset
        next.isEnabled = offset < maxOffset
    }

    private fun format(pattern: String): String {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(day.time)
    }

    private companion object {
        const val QUERY_FORMAT = "yyyy-MM-dd"
    }
}
