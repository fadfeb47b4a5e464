package calendar

import android.icu.util.ChineseCalendar
import java.util.Calendar
import java.util.GregorianCalendar

/** Converts solar dates to the Chinese lunisolar calendar. */
object CalendarUtil {

    /** Offset between ICU's extended Chinese year and the Gregorian year the lunar year starts in. */
    private const val EXTENDED_YEAR_OFFSET = 2637

    /** The lunar date of [solar]; its year is the Gregorian year in which that lunar year began. */
    fun solarToLunar(solar: BankCardApiService): Lunar {
        val gregorian = GregorianCalendar(solar.year, solar.month - 1, 1).apply {
            isLenient = true
            add(Calendar.DAY_OF_MONTH, solar.day - 1)
        }
        val chinese = ChineseCalendar().apply { timeInMillis = gregorian.timeInMillis }
        return Lunar(chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET)
    }

    class Lunar(private val year: Int) {
        fun year(): Int = year
    }
}
