/*
 * Checks date text across zones, day starts, birthday and server formats, and countdown text.
 */
package core2

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import java.util.Calendar
import java.util.TimeZone

class TimeUtilTest {
    /**
     * The default zone when the test object was made, put back after each test so GMT+8 stays
     * inside this class.
     */
    private val saved = TimeZone.getDefault()

    @Before
    fun zone() = TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))

    @After
    fun restore() = TimeZone.setDefault(saved)

    @Test
    fun oneInstantShowsEachZonesOwnDay() {
        val instant = 1_700_000_000_000L // 2023-11-14 22:13:20 UTC
        // Same instant: GMT+8 is already on the 15th, GMT-5 is five hours behind UTC.
        assertEquals("2023-11-15 06:13", TimeUtil.formatTimestamp(instant, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("GMT+8")))
        assertEquals("2023-11-14 17:13", TimeUtil.formatTimestamp(instant, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("GMT-5")))
    }

    @Test
    fun startOfDayIsMidnightOfTheGivenZone() {
        val instant = 1_700_000_000_000L
        assertEquals(1_699_920_000_000L, TimeUtil.startOfDay(instant, TimeZone.getTimeZone("UTC")))
        // Midnight of the 15th in GMT+8 is 16:00 UTC on the 14th, so UTC midnight plus 16 hours.
        assertEquals(1_699_920_000_000L + 16 * 3_600_000L, TimeUtil.startOfDay(instant, TimeZone.getTimeZone("GMT+8")))
    }

    @Test
    fun yesterdayReachesBackAcrossTheNewYear() {
        val newYear = TimeUtil.toCalendar(TimeUtil.parseDate("01-01-2024 00:30", "dd-MM-yyyy HH:mm"))
        // One hour before 00:30 on 1 January is 23:30 on 31 December, taken through date text and
        // back.
        val lastDay = TimeUtil.parseCalendar(TimeUtil.toDateString(newYear.timeInMillis - 3_600_000L))
        assertTrue(TimeUtil.isYesterday(lastDay, newYear))
        assertEquals(2023, lastDay!!.get(Calendar.YEAR))
    }

    @Test
    fun textThatDoesNotMatchThePatternParsesToZero() {
        // Month 13 and day 45 give 0, not a date.
        assertEquals(0L, TimeUtil.parseDate("2024-13-45", "yyyy-MM-dd"))
    }

    @Test
    fun serverDateTextIsRewrittenAndUnreadableTextKept() {
        assertEquals("15/11/2023", TimeUtil.formatTime("2023-11-15 06:13:20", "dd/MM/yyyy"))
        assertEquals("--", TimeUtil.formatTime("--", "dd/MM/yyyy"))
    }

    @Test
    fun registerBirthdayIsReadMonthFirstOrYearFirst() {
        // 03/07/1990 is read month first; 1990-3-7 year first, with one-digit parts padded.
        assertEquals("1990-03-07", TimeUtil.formatBirthday("03/07/1990"))
        assertEquals("1990-03-07", TimeUtil.formatBirthday("1990-3-7"))
    }

    @Test
    fun pickedBirthdayIsReadDayFirstForTheServer() {
        // 7/3/1990 is read day first: 7 March.
        assertEquals("1990-03-07", TimeUtil.getServerPostTime("7/3/1990"))
    }

    @Test
    fun countdownDropsPartSecondsAndLetsHoursPassADay() {
        // 90,061,999 ms is 90,061 whole seconds: 25 hours, 1 minute, 1 second, with hours past 24.
        assertEquals("25:01:01", TimeUtil.formatCountdown(90_061_999L))
    }
}
