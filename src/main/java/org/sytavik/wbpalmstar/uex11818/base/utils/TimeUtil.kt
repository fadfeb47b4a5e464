package org.sytavik.wbpalmstar.uex11818.base.utils

import android.content.Context
import app.config.WeekNames
import kotlinx.coroutines.Job
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * Dates and times as the screens show and send them: epoch millis (or a date text the server
 * sent) to text in a pattern, text back to millis, days and weekdays, countdowns.
 *
 * Times are read and written in the device's time zone unless a zone is given. Text that cannot
 * be read parses to 0 (the epoch), which callers treat as "no time".
 */
object TimeUtil {

    /** The pattern of a full time, as the server sends and the lists show it. */
    const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** The pattern of a day, as the server's day parameters take it. */
    const val DATE_PATTERN = "yyyy-MM-dd"

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /** Date texts the server and the pickers write, tried in order when reading an unknown text. */
    private val knownPatterns = listOf(
        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd", "yyyy/MM/dd", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy", "dd/MM/yyyy"
    )

    /** Formatted times by pattern and millis; rows read from it and a refresh clears it. */
    private val timeCache: MutableMap<String, String> = ConcurrentHashMap()

    /** Count-down jobs that rows start, by key; cleared on refresh and cancelled on [shutdown]. */
    @JvmStatic
    val timers: MutableMap<String, Job> = ConcurrentHashMap()

    /** The calendar "today" is read from; [refreshCalendar] moves it to now. */
    private var calendar: Calendar = Calendar.getInstance()

    private fun formatter(pattern: String, zone: TimeZone = TimeZone.getDefault()): SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.getDefault()).apply {
            timeZone = zone
            isLenient = false
        }

    /** Millis from a text: digits are millis already, else the first known pattern that reads it. */
    private fun millisOf(text: String?): Long? {
        val value = text?.trim()
        if (value.isNullOrEmpty()) return null
        value.toLongOrNull()?.let { return it }
        for (pattern in knownPatterns) {
            try {
                return formatter(pattern).parse(value)?.time ?: continue
            } catch (_: ParseException) {
            }
        }
        return null
    }

    // ---- millis to text ----

    /** [millis] in [pattern]; a null time gives an empty text. */
    @JvmStatic
    fun formatTime(millis: Long?, pattern: String = DATE_TIME_PATTERN): String =
        if (millis == null) "" else formatMillis(millis, pattern)

    /** A time the server sent as text (millis or a date) in [pattern]; unreadable text is kept. */
    @JvmStatic
    fun formatTime(time: String?, pattern: String = DATE_TIME_PATTERN): String {
        val millis = millisOf(time) ?: return time ?: ""
        return formatMillis(millis, pattern)
    }

    /** [millis] in [pattern], remembered in the time cache until it is cleared. */
    @JvmStatic
    fun formatMillis(millis: Long, pattern: String): String =
        timeCache.getOrPut("$pattern|$millis") { formatter(pattern).format(Date(millis)) }

    @JvmStatic
    fun format(millis: Long?, pattern: String): String = formatTime(millis, pattern)

    @JvmStatic
    fun format(date: Date, pattern: String): String = formatter(pattern).format(date)

    @JvmStatic
    fun format(time: String?, pattern: String): String = formatTime(time, pattern)

    /** The day of [millis] as the server's day parameters take it ("yyyy-MM-dd"). */
    @JvmStatic
    fun formatDate(millis: Long?): String = formatTime(millis, DATE_PATTERN)

    /** The day of a date text (millis or any known date pattern) as "yyyy-MM-dd". */
    @JvmStatic
    fun formatDate(date: String?): String = formatTime(date, DATE_PATTERN)

    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String = formatMillis(millis, pattern)

    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = format(date, pattern)

    /** [millis] in [pattern] as the clock of [zone] shows it. */
    @JvmStatic
    fun formatDate(millis: Long, pattern: String, zone: TimeZone): String =
        formatter(pattern, zone).format(Date(millis))

    /** [millis] in [pattern] in [zone]; a null time gives an empty text. */
    @JvmStatic
    fun formatTimestamp(
        millis: Long?,
        pattern: String = DATE_TIME_PATTERN,
        zone: TimeZone = TimeZone.getDefault()
    ): String = if (millis == null) "" else formatter(pattern, zone).format(Date(millis))

    /** A record's add time (millis or date text) as a full time. */
    @JvmStatic
    fun formatAddTime(addTime: Long?): String = formatTime(addTime)

    @JvmStatic
    fun formatAddTime(addTime: String?): String = formatTime(addTime)

    /** Now, as a full time. */
    @JvmStatic
    fun formatCurrentTime(): String = formatter(DATE_TIME_PATTERN).format(Date())

    /** [millis] in [pattern], or null for a null time. */
    @JvmStatic
    fun formatNullableDate(millis: Long?, pattern: String): String? =
        millis?.let { formatter(pattern).format(Date(it)) }

    /** [millis] as a full time, the text [parseCalendar] reads back. */
    @JvmStatic
    fun toDateString(millis: Long): String = formatter(DATE_TIME_PATTERN).format(Date(millis))

    /**
     * A date text in [fromPattern] rewritten in [toPattern]; null stays null and text that does
     * not match [fromPattern] is returned unchanged.
     */
    @JvmStatic
    fun convertDateString(
        date: String?,
        toPattern: String,
        fromPattern: String = "dd-MM-yyyy HH:mm:ss"
    ): String? {
        if (date == null) return null
        return try {
            val parsed = formatter(fromPattern).parse(date) ?: return date
            formatter(toPattern).format(parsed)
        } catch (_: ParseException) {
            date
        }
    }

    // ---- text to millis ----

    /** [text] read in [pattern], as millis; 0 when it does not match. */
    @JvmStatic
    fun parseDate(text: String?, pattern: String): Long {
        if (text.isNullOrBlank()) return 0L
        return try {
            formatter(pattern).parse(text.trim())?.time ?: 0L
        } catch (_: ParseException) {
            0L
        }
    }

    @JvmStatic
    fun parseTime(text: String?, pattern: String): Long = parseDate(text, pattern)

    @JvmStatic
    fun parseToMillis(text: String?, pattern: String): Long = parseDate(text, pattern)

    @JvmStatic
    fun toTimestamp(text: String?, pattern: String): Long = parseDate(text, pattern)

    /** A full time (as [toDateString] writes it) as a calendar, or null when it does not read. */
    @JvmStatic
    fun parseCalendar(text: String?): Calendar? {
        val millis = millisOf(text) ?: return null
        return toCalendar(millis)
    }

    @JvmStatic
    fun toCalendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    /** Midnight at the start of the day [millis] falls in, in [zone]. */
    @JvmStatic
    fun startOfDay(millis: Long, zone: TimeZone = TimeZone.getDefault()): Long =
        Calendar.getInstance(zone).apply {
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

    // ---- days ----

    /** Whether both calendars fall on the same calendar day; a null calendar never does. */
    @JvmStatic
    fun isSameDay(first: Calendar?, second: Calendar?): Boolean {
        if (first == null || second == null) return false
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }

    /** Whether [day] is the calendar day before [today], also across a new year. */
    @JvmStatic
    fun isYesterday(day: Calendar?, today: Calendar?): Boolean {
        if (day == null || today == null) return false
        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        return isSameDay(day, yesterday)
    }

    // ---- birthdays ----

    /**
     * A birthday from the register form as the server takes it ("yyyy-MM-dd"). The form writes it
     * month first with slashes ("MM/dd/yyyy") or year first with dashes ("yyyy-M-d").
     */
    @JvmStatic
    fun formatBirthday(birthday: String): String {
        val text = birthday.trim()
        if (text.contains('/')) return formatPhBirthday(text)
        return reformat(text, "yyyy-M-d", DATE_PATTERN)
    }

    /** A birthday from the Philippine register form, month first ("MM/dd/yyyy"), as "yyyy-MM-dd". */
    @JvmStatic
    fun formatPhBirthday(birthday: String): String = reformat(birthday.trim(), "MM/dd/yyyy", DATE_PATTERN)

    /** A birthday picked as day/month/year ("d/M/yyyy") as the server takes it ("yyyy-MM-dd"). */
    @JvmStatic
    fun getServerPostTime(birthday: String): String = reformat(birthday.trim(), "d/M/yyyy", DATE_PATTERN)

    /** A stored birthday (any known date text) shown day first ("dd/MM/yyyy"); unreadable text is kept. */
    @JvmStatic
    fun formatLocaleControl(birthday: String): String {
        val millis = millisOf(birthday) ?: return birthday
        return formatter("dd/MM/yyyy").format(Date(millis))
    }

    private fun reformat(text: String, fromPattern: String, toPattern: String): String = try {
        formatter(fromPattern).parse(text)?.let { formatter(toPattern).format(it) } ?: text
    } catch (_: ParseException) {
        text
    }

    // ---- countdowns ----

    /** Time left as "HH:mm:ss", whole seconds rounded down; hours go past 24, below 0 shows zero. */
    @JvmStatic
    fun formatCountdown(millis: Long): String {
        val seconds = (millis / 1000).coerceAtLeast(0)
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** A duration of at most a day as "HH:mm:ss". */
    @JvmStatic
    fun formatDuration(millis: Long): String = formatCountdown(millis)

    // ---- weekdays ----
    // A weekday value is what the game configs use: 1 is Monday ... 7 is Sunday, 0 is every day.
    // The week picker's names (WeekNames.weekNames) run Monday to Sunday.

    /** Moves "today" to now, for a screen that stayed open across midnight. */
    @JvmStatic
    fun refreshCalendar() {
        calendar = Calendar.getInstance()
    }

    /** Today's weekday value, 1 (Monday) to 7 (Sunday). */
    @JvmStatic
    fun getCurrentWeek(): Int = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    /** The week picker's position of a weekday value; every day (0) and unknown values give Monday's. */
    @JvmStatic
    fun getWeekIndex(weekValue: Int): Int = if (weekValue in 1..7) weekValue - 1 else 0

    /** The weekday value of a name from the week picker; an unknown name gives 0 (every day). */
    @JvmStatic
    fun getWeekValue(context: Context, weekName: String): Int {
        val names = context.resources.getStringArray(WeekNames.weekNames)
        val index = names.indexOf(weekName)
        return if (index in 0..6) index + 1 else 0
    }

    // ---- cache and timers ----

    @JvmStatic
    fun getTimeCache(): MutableMap<String, String> = timeCache

    /** Drops the formatted times, for a screen going out of sight. */
    @JvmStatic
    fun release() {
        timeCache.clear()
    }

    /** Cancels every count-down job and forgets them. */
    @JvmStatic
    fun shutdown() {
        timers.values.forEach { it.cancel() }
        timers.clear()
    }
}
