/*
 * Applies a picked day to the fragment's start or end date. It writes the date text in the theme's
 * order, stores its timestamp and shows the text.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import app.core.AppGlobals
import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

class DateRangeUpdateContinuation(
private val day: Int,
private val month: Int,
private val year: Int,
private val fragment: TaldaTorFragment,
private val isStart: Boolean
) : suspend (CoroutineScope) -> Unit {
override suspend fun invoke(scope: CoroutineScope) {
val day = String.format("%02d", day)
// The month arrives zero-based, so 0 becomes "01".
val month = String.format("%02d", month + 1)
val date = if ("vi" == AppGlobals.countryTheme) {
"$day-$month-$year" // dd-MM-yyyy
} else {
"$year-$month-$day" // yyyy-MM-dd
}
val time = TimeUtil.toTimestamp(date, fragment.dateFormat)
if (isStart) {
fragment.startTime = time
fragment.binding.tvStartTime.setText(date)
} else {
// An end date earlier than the shown start also moves the start to it, so start never follows end.
if (TimeUtil.toTimestamp(fragment.binding.tvStartTime.text.toString(),
fragment.dateFormat) > time
) {
fragment.startTime = time
fragment.binding.tvStartTime.setText(date)
}
fragment.endTime = time
fragment.binding.tvEndTime.setText(date)
}
}
}
