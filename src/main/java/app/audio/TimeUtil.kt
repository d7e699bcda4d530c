package app.audio

import android.text.format.DateUtils
import java.util.Calendar
import java.util.GregorianCalendar

class TimeUtil {

    /**
     * Captured once at construction, so every method reports against that same instant.
     */
    private val calendar = Calendar.getInstance()

    // time since the start of the current month plus the full length of the given number of preceding months
    fun getMillisSinceMonths(months: Int): Long {
        var elapsedMillis = getElapsedMonthMillis()

        var month = calendar.get(Calendar.MONTH)
        var year = calendar.get(Calendar.YEAR)
        for (i in 0 until months) {
            // Stepping back from January wraps to December of the previous year.
            if (--month < 0) {
                month = Calendar.DECEMBER
                --year
            }
            elapsedMillis += getDaysInMonth(year, month) * DateUtils.DAY_IN_MILLIS
        }
        return elapsedMillis
    }

    fun getElapsedMonthMillis(): Long {
        // DAY_OF_MONTH starts at 1, so the 3rd at 06:00 gives 2 days plus 6 hours.
        val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH) - 1
        return getTimeOfDayMillis() + dayOfMonth * DateUtils.DAY_IN_MILLIS
    }

    fun getTimeOfDayMillis(): Long {
        val hrDay = calendar.get(Calendar.HOUR_OF_DAY)
        val min = calendar.get(Calendar.MINUTE)
        val sec = calendar.get(Calendar.SECOND)
        val ms = calendar.get(Calendar.MILLISECOND)
        return (hrDay * 60 + min) * DateUtils.MINUTE_IN_MILLIS + sec * 1000 + ms
    }

    private fun getDaysInMonth(year: Int, month: Int): Int {
        val cal = GregorianCalendar(year, month, 1)
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
