package velrato.android.common.domain.conversion

import velrato.android.common.presentation.resource.ResourceRetriever
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Writes a Duration as text. The smallest unit drops what lies below it: SHORT with MINUTES
 * gives "1h 2min" for 3725 seconds.
 */
class DurationFormatter @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    enum class DurationFormat {
        /** Clock style, "1:02:05" or "02:05". */
        TECHNICAL,

        /** Clock style without a leading zero, "1:02:05" or "2:05". */
        TECHNICAL_SHORT,

        /** Words, "1h 2min 5s". */
        SHORT,

        /** Letters, "1h 2m 5s". */
        VERY_SHORT
    }

    @JvmOverloads
    fun format(duration: Duration, format: DurationFormat = DurationFormat.TECHNICAL, smallestUnit: TimeUnit = TimeUnit.SECONDS): String {
        val hours = duration.hours
        val minutes = duration.minutes
        val seconds = duration.seconds
        return when (format) {
            DurationFormat.TECHNICAL -> clock(hours, minutes, seconds, smallestUnit, true)
            DurationFormat.TECHNICAL_SHORT -> clock(hours, minutes, seconds, smallestUnit, false)
            DurationFormat.SHORT -> words(hours, minutes, seconds, smallestUnit, "h", "min", "s")
            DurationFormat.VERY_SHORT -> words(hours, minutes, seconds, smallestUnit, "h", "m", "s")
        }
    }

    /** The same for a number of seconds. */
    @JvmOverloads
    fun format(seconds: Long, format: DurationFormat = DurationFormat.TECHNICAL, smallestUnit: TimeUnit = TimeUnit.SECONDS): String =
        format(Duration(seconds, TimeUnit.SECONDS), format, smallestUnit)

    fun format(seconds: Int, format: DurationFormat, smallestUnit: TimeUnit): String =
        format(seconds.toLong(), format, smallestUnit)

    /** Minutes and seconds with two digits each, "05:07"; hours count as minutes. */
    fun formatTo2Digits(duration: Duration): String =
        String.format(Locale.US, "%02d:%02d", duration.inMinutes(), duration.seconds)

    /** Clock style, hours only when there are any: "1:02:05" or "02:05". */
    fun formatTime(duration: Duration): String = format(duration, DurationFormat.TECHNICAL)

    /** Clock style for a number of milliseconds. */
    fun formatClockStyleDuration(millis: Long): String = format(Duration(millis, TimeUnit.MILLISECONDS), DurationFormat.TECHNICAL)

    private fun clock(hours: Int, minutes: Int, seconds: Int, smallestUnit: TimeUnit, padMinutes: Boolean): String {
        val withSeconds = smallestUnit <= TimeUnit.SECONDS
        return when {
            hours > 0 && withSeconds -> String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            hours > 0 -> String.format(Locale.US, "%d:%02d", hours, minutes)
            !withSeconds -> String.format(Locale.US, if (padMinutes) "%02d" else "%d", minutes)
            else -> String.format(Locale.US, if (padMinutes) "%02d:%02d" else "%d:%02d", minutes, seconds)
        }
    }

    private fun words(hours: Int, minutes: Int, seconds: Int, smallestUnit: TimeUnit, h: String, m: String, s: String): String {
        val parts = ArrayList<String>()
        if (hours > 0) parts.add("$hours$h")
        if (minutes > 0 && smallestUnit <= TimeUnit.MINUTES) parts.add("$minutes$m")
        if (seconds > 0 && smallestUnit <= TimeUnit.SECONDS) parts.add("$seconds$s")
        if (parts.isEmpty()) {
            parts.add(if (smallestUnit <= TimeUnit.SECONDS) "0$s" else if (smallestUnit <= TimeUnit.MINUTES) "0$m" else "0$h")
        }
        return parts.joinToString(" ")
    }
}
