package velrato.android.common.domain.model.club.openingperiod

import java.util.Calendar

/**
 * The opening hours of a club on one [day] (1 Monday to 7 Sunday): one or more time ranges,
 * each given as "HH:mm" and read as that time today.
 */
class ClubOpeningPeriod(val day: Int, start: String, end: String) {

    val times: MutableList<TimeRange> = mutableListOf(TimeRange(start, end))

    /** The names the club detail card reads. */
    val dayOfWeek: Int get() = day
    val timeRanges: List<TimeRange> get() = times

    /** Open the whole day: one range from midnight to midnight (or 23:59). */
    fun is24hours(): Boolean = times.size == 1 && times[0].startText == "00:00" &&
        (times[0].endText == "00:00" || times[0].endText == "23:59" || times[0].endText == "24:00")

    /** Closed that day: every range starts where it ends (a midnight-to-midnight range is open all day). */
    val isClosed: Boolean get() = !is24hours() && times.all { it.startText == it.endText }

    class TimeRange(val startText: String, val endText: String) {

        val start: Calendar get() = todayAt(startText)

        /** An end of 00:00 closes at midnight, at the end of today. */
        val end: Calendar
            get() = todayAt(endText).apply { if (endText == "00:00" || endText == "24:00") add(Calendar.DAY_OF_MONTH, 1) }

        private fun todayAt(time: String): Calendar {
            val parts = time.split(":").map { it.trim().toIntOrNull() ?: 0 }
            return Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, parts.getOrElse(0) { 0 } % 24)
                set(Calendar.MINUTE, parts.getOrElse(1) { 0 })
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
        }
    }
}
