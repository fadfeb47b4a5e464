package app.callback

import android.widget.DatePicker

/**
 * Told the day picked in a date picker dialog; month is zero-based, as DatePicker gives it.
 */
fun interface DateSetListener {
    fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int)
}
