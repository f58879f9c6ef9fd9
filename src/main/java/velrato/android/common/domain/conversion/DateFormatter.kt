package velrato.android.common.domain.conversion

import android.content.Context
import android.text.format.DateUtils
import velrato.android.common.data.unit.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Writes timestamps as dates in the device's locale. Each DateFormat is named after how it shows
 * 1 January 1970 (a Thursday). With hideYear, a date in the current year leaves its year out.
 */
class DateFormatter @Inject constructor() {

    enum class DateFormat(val pattern: String) {
        _1970_01_01_HYPHENATED("yyyy-MM-dd"),
        _1970_01_01_SLASHED("yyyy/MM/dd"),
        _01_01_1970_HYPHENATED("dd-MM-yyyy"),
        _1_01_1970_HYPHENATED("d-MM-yyyy"),
        _1_JAN("d MMM"),
        _1_JANUARY("d MMMM"),
        _1_JAN_1970("d MMM yyyy"),
        _1_JAN_70("d MMM yy"),
        _JANUARY("MMMM"),
        _JANUARY_1("MMMM d"),
        _JAN_1("MMM d"),
        _JAN_1_1970("MMM d, yyyy"),
        _THU("EEE"),
        _THURSDAY("EEEE");

        /** Whether the pattern writes the year. */
        val showsYear: Boolean get() = pattern.contains('y')
    }

    companion object {

        /** Machine formats (for the API) always use English digits and names. */
        private fun localeFor(dateFormat: DateFormat): Locale = when (dateFormat) {
            DateFormat._1970_01_01_HYPHENATED, DateFormat._1970_01_01_SLASHED -> Locale.US
            else -> Locale.getDefault()
        }

        private fun isCurrentYear(timestamp: Timestamp): Boolean {
            val date = Calendar.getInstance().apply { timeInMillis = timestamp.getMillis() }
            return date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        }

        /** The pattern without its year and the separators around it, e.g. "d MMM yyyy" gives "d MMM". */
        private fun withoutYear(pattern: String): String =
            pattern.replace(Regex("[,\\s/-]*y+[,\\s/-]*"), " ").trim().ifEmpty { pattern }

        fun format(timestamp: Timestamp, dateFormat: DateFormat, hideYear: Boolean): String {
            val pattern = if (hideYear && dateFormat.showsYear && isCurrentYear(timestamp)) {
                withoutYear(dateFormat.pattern)
            } else {
                dateFormat.pattern
            }
            return SimpleDateFormat(pattern, localeFor(dateFormat)).format(timestamp.toDate())
        }

        fun formatDate(dateTimestamp: Timestamp, dateFormat: DateFormat, hideYear: Boolean): String =
            format(dateTimestamp, dateFormat, hideYear)

        /**
         * The time from now to the timestamp in words ("5 minutes ago", "in 2 days");
         * flags are those of DateUtils, e.g. FORMAT_ABBREV_RELATIVE.
         */
        fun formatTimestamp(flags: Int, timestamp: Timestamp): String =
            DateUtils.getRelativeTimeSpanString(
                timestamp.getMillis(),
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                flags
            ).toString()
    }

    fun format(timestamp: Timestamp, dateFormat: DateFormat, hideYear: Boolean): String =
        Companion.format(timestamp, dateFormat, hideYear)

    /** The relative form, as formatTimestamp(flags, timestamp). */
    fun format(flags: Int, timestamp: Timestamp): String = Companion.formatTimestamp(flags, timestamp)

    fun formatDate(timestamp: Timestamp, dateFormat: DateFormat, hideYear: Boolean): String =
        Companion.format(timestamp, dateFormat, hideYear)

    fun formatTimestampToDate(timestamp: Timestamp, dateFormat: DateFormat, hideYear: Boolean): String =
        Companion.format(timestamp, dateFormat, hideYear)

    fun formatTimestamp(timestamp: Timestamp, dateFormat: DateFormat, hideYear: Boolean): String =
        Companion.format(timestamp, dateFormat, hideYear)

    fun formatTimestamp(flags: Int, timestamp: Timestamp): String = Companion.formatTimestamp(flags, timestamp)

    /**
     * A day as people say it: "Today", "Yesterday", "Tomorrow", or the weekday and date
     * ("Thu, 1 Jan"); the year is added outside the current year.
     */
    @JvmOverloads
    fun formatDate(context: Context, timestamp: Timestamp, dateFormat: DateFormat? = null): String {
        val relative = relativeDay(timestamp)
        if (relative != null) return relative
        if (dateFormat != null) return Companion.format(timestamp, dateFormat, true)
        var flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_ALL
        if (!isCurrentYear(timestamp)) flags = flags or DateUtils.FORMAT_SHOW_YEAR
        return DateUtils.formatDateTime(context, timestamp.getMillis(), flags)
    }

    @JvmOverloads
    fun getFormattedDate(context: Context, timestamp: Timestamp, dateFormat: DateFormat? = null): String =
        formatDate(context, timestamp, dateFormat)

    /** The day as formatDate gives it, then the time of day ("Today, 10:30"); withYear adds the year. */
    fun formatDayTime(context: Context, timestamp: Timestamp, withYear: Boolean): String {
        val time = DateUtils.formatDateTime(context, timestamp.getMillis(), DateUtils.FORMAT_SHOW_TIME)
        val day = relativeDay(timestamp) ?: run {
            var flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_ALL
            if (withYear || !isCurrentYear(timestamp)) flags = flags or DateUtils.FORMAT_SHOW_YEAR
            DateUtils.formatDateTime(context, timestamp.getMillis(), flags)
        }
        return "$day, $time"
    }

    /** Date and time; with showTime false only the date. */
    fun formatTimestamp(context: Context, timestamp: Timestamp, showTime: Boolean): String {
        var flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
        if (!isCurrentYear(timestamp)) flags = flags or DateUtils.FORMAT_SHOW_YEAR
        if (showTime) flags = flags or DateUtils.FORMAT_SHOW_TIME
        return DateUtils.formatDateTime(context, timestamp.getMillis(), flags)
    }

    /** The day followed by the number of selected items: "Today (3)". */
    fun formatWithCount(context: Context, timestamp: Timestamp, count: Int): String =
        "${formatDate(context, timestamp)} ($count)"

    private fun relativeDay(timestamp: Timestamp): String? {
        val millis = timestamp.getMillis()
        val now = System.currentTimeMillis()
        return when {
            DateUtils.isToday(millis) -> DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.DAY_IN_MILLIS).toString()
            DateUtils.isToday(millis + DateUtils.DAY_IN_MILLIS) || DateUtils.isToday(millis - DateUtils.DAY_IN_MILLIS) ->
                DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.DAY_IN_MILLIS).toString()
            else -> null
        }
    }
}
