package velrato.android.common.data.unit

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * A point in time, held in milliseconds since the epoch, with the day arithmetic of the user's
 * calendar. Callers read it in several forms (timestamp.millis, timestamp.millis(),
 * timestamp.getMillis()); each form is declared, with JVM names that keep them apart.
 */
class Timestamp(private val value: Long) : Serializable, Comparable<Timestamp> {

    constructor() : this(System.currentTimeMillis())

    constructor(value: Long, unit: TimeUnit) : this(unit.toMillis(value))

    companion object Factory {

        /** Callers name the factory also as Timestamp.Companion. */
        val Companion: Factory get() = this

        private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)

        fun now(): Timestamp = Timestamp()

        val now: Timestamp
            get() = now()

        fun absoluteNow(): Timestamp = now()
        fun today(): Timestamp = now().startOfDay()
        fun getTimestampValue(): Timestamp = now()
        fun getCurrentUTCTimestamp(): Timestamp = now()
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)
        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds, TimeUnit.SECONDS)
        fun fromTimestamp(seconds: Long): Timestamp = fromSeconds(seconds)
        fun create(): Timestamp = now()
        fun create(millis: Long): Timestamp = Timestamp(millis)
        fun fromLong(millis: Long): Timestamp = Timestamp(millis)
        fun of(millis: Long): Timestamp = Timestamp(millis)
        fun from(millis: Long): Timestamp = Timestamp(millis)
        fun fromValue(millis: Long): Timestamp = Timestamp(millis)

        /** The start of the day this many days before today (a negative count goes forward). */
        fun fromDaysAgo(days: Int): Timestamp = today().plusDays(-days)

        /** The start of the day this many days from today. */
        fun inDays(days: Int): Timestamp = today().plusDays(days)

        /** The value of "no time": the epoch itself. */
        fun getInvalidTimestamp(): Timestamp = Timestamp(0L)

        fun currentSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

        fun getCalendar(timestamp: Timestamp): Calendar = timestamp.toCalendar()
        fun toCalendar(timestamp: Timestamp): Calendar = timestamp.toCalendar()
        fun toCalendar(millis: Long): Calendar = Timestamp(millis).toCalendar()

        /** A "yyyy-MM-dd" date at the start of that day; today when the text is no such date. */
        fun toCalendar(date: String): Calendar {
            val parts = date.split("-").mapNotNull { it.trim().toIntOrNull() }
            return Calendar.getInstance().apply {
                if (parts.size >= 3) {
                    clear()
                    set(parts[0], parts[1] - 1, parts[2])
                }
            }
        }
        fun toDate(timestamp: Timestamp): Date = timestamp.toDate()
        fun getMonth(timestamp: Timestamp): Int = timestamp.getMonth()
        fun getYear(timestamp: Timestamp): Int = timestamp.getYear()
        fun yearOf(timestamp: Timestamp): Int = timestamp.getYear()

        /** A key of the day, yyyy-MM-dd, for grouping by date. */
        fun dateKey(timestamp: Timestamp): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(timestamp.toDate())
    }

    // ---- values

    @get:JvmName("millisValue")
    val millis: Long
        get() = value

    fun millis(): Long = value
    fun getMillis(): Long = value
    fun toMillis(): Long = value
    fun asLong(): Long = value
    fun toLong(): Long = value
    fun toDatabaseValue(): Long = value
    fun getTimeInMillis(): Long = value

    @get:JvmName("secondsValue")
    val seconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(value)

    fun seconds(): Long = seconds
    fun toSeconds(): Long = seconds
    fun getSeconds(): Long = seconds

    val unixTime: Long
        get() = seconds

    fun toUnixTimestamp(): Long = seconds

    fun toCalendar(): Calendar = Calendar.getInstance().apply { timeInMillis = value }
    fun getCalendar(): Calendar = toCalendar()
    fun toDate(): Date = Date(value)

    fun getYear(): Int = toCalendar().get(Calendar.YEAR)

    /** The month, 0 (January) to 11, as Calendar counts it. */
    fun getMonth(): Int = toCalendar().get(Calendar.MONTH)
    fun getDayOfMonth(): Int = toCalendar().get(Calendar.DAY_OF_MONTH)

    @get:JvmName("dayOfMonthValue")
    val dayOfMonth: Int
        get() = getDayOfMonth()

    /** The day of the month, 1 to 31. */
    val day: Int
        get() = getDayOfMonth()

    /** The weekday as Calendar counts it, Calendar.SUNDAY to Calendar.SATURDAY. */
    fun getDayOfWeek(): Int = toCalendar().get(Calendar.DAY_OF_WEEK)
    fun getWeek(): Int = toCalendar().get(Calendar.WEEK_OF_YEAR)

    /** The weekday as Calendar counts it (Sunday 1 to Saturday 7), as Habit.Day.dayIndex holds it. */
    val dayIndex: Int
        get() = toCalendar().get(Calendar.DAY_OF_WEEK)

    val isPm: Boolean
        get() = toCalendar().get(Calendar.AM_PM) == Calendar.PM

    // ---- day arithmetic

    /** Seconds since the epoch, the form the sync APIs take ("sync_from"). */
    val timestamp: Long get() = seconds

    val timestampSeconds: Long get() = seconds

    /** The seconds that a sync's "changed since" query (sync_from) takes. */
    val lastSynced: Long get() = seconds

    /** A timestamp of the same moment, apart from this one. */
    fun copy(): Timestamp = Timestamp(value)

    private fun with(change: Calendar.() -> Unit): Timestamp = Timestamp(toCalendar().apply(change).timeInMillis)

    fun withTime(hour: Int, minute: Int, second: Int): Timestamp = with {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, second)
        set(Calendar.MILLISECOND, 0)
    }

    fun atTime(hour: Int, minute: Int, second: Int): Timestamp = withTime(hour, minute, second)
    fun startOfDay(): Timestamp = withTime(0, 0, 0)
    fun toStartOfDay(): Timestamp = startOfDay()
    fun normalized(): Timestamp = startOfDay()
    fun truncated(): Timestamp = startOfDay()

    /** The same moment with its milliseconds at 0, the start of its second. */
    fun startOfSecond(): Timestamp = with { set(Calendar.MILLISECOND, 0) }

    /** The same moment with its milliseconds at 999, the end of its second. */
    fun endOfSecond(): Timestamp = with { set(Calendar.MILLISECOND, 999) }

    fun endOfDay(): Timestamp = with {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }

    fun toEndOfDay(): Timestamp = endOfDay()
    fun toLastMinuteOfDay(): Timestamp = withTime(23, 59, 0)
    fun withLatestTime(): Timestamp = endOfDay()

    fun plusDays(days: Int): Timestamp = with { add(Calendar.DAY_OF_YEAR, days) }
    fun shift(days: Int): Timestamp = plusDays(days)
    fun nextDay(): Timestamp = plusDays(1)
    fun yesterday(): Timestamp = plusDays(-1)
    fun previousWeek(): Timestamp = plusDays(-7)
    fun addMonths(months: Int): Timestamp = with { add(Calendar.MONTH, months) }
    fun plusMonths(months: Int): Timestamp = addMonths(months)

    fun getStartOfWeek(): Timestamp = startOfWeek()

    /** The start of the first day of this week, as the user's locale begins weeks. */
    fun startOfWeek(): Timestamp = startOfDay().with {
        add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
    }

    @get:JvmName("startOfWeekValue")
    val startOfWeek: Timestamp
        get() = startOfWeek()

    fun endOfWeek(): Timestamp = startOfWeek().plusDays(6).endOfDay()

    @get:JvmName("endOfWeekValue")
    val endOfWeek: Timestamp
        get() = endOfWeek()

    fun startOfMonth(): Timestamp = startOfDay().with { set(Calendar.DAY_OF_MONTH, 1) }

    @get:JvmName("startOfMonthValue")
    val startOfMonth: Timestamp
        get() = startOfMonth()

    fun withFirstDayOfMonth(): Timestamp = startOfMonth()

    /** The start of this month's last day. */
    fun withLastDayOfMonth(): Timestamp = endOfMonth().startOfDay()

    fun withFirstDayOfWeek(): Timestamp = startOfWeek()

    /** The starts of the days after this one up to the end of its month. */
    fun daysAfterInMonth(): List<Timestamp> = generateSequence(startOfDay().plusDays(1)) { it.plusDays(1) }
        .takeWhile { it.isSameMonth(this) }.toList()

    /** The starts of the days after this one up to the end of its week. */
    fun daysAfterInWeek(): List<Timestamp> = generateSequence(startOfDay().plusDays(1)) { it.plusDays(1) }
        .takeWhile { it.startOfWeek().isSameDay(startOfWeek()) }.toList()

    fun endOfMonth(): Timestamp = startOfMonth().addMonths(1).plusDays(-1).endOfDay()

    @get:JvmName("endOfMonthValue")
    val endOfMonth: Timestamp
        get() = endOfMonth()

    /** Whole calendar days from this day to the other's day (negative when the other is earlier). */
    fun daysBetween(other: Timestamp): Int {
        val from = startOfDay().toCalendar().let { it.timeInMillis + it.get(Calendar.ZONE_OFFSET) + it.get(Calendar.DST_OFFSET) }
        val to = other.startOfDay().toCalendar().let { it.timeInMillis + it.get(Calendar.ZONE_OFFSET) + it.get(Calendar.DST_OFFSET) }
        return ((to - from) / DAY_MILLIS.toDouble()).roundToInt()
    }

    // ---- comparisons

    fun isBefore(other: Timestamp): Boolean = value < other.value
    fun isBefore(otherMillis: Long): Boolean = value < otherMillis

    /** Strictly before the present moment. */
    fun isPast(): Boolean = isBefore(System.currentTimeMillis())
    fun isAfter(other: Timestamp): Boolean = value > other.value
    fun isAfter(otherMillis: Long): Boolean = value > otherMillis
    fun isAfterNow(now: Timestamp): Boolean = isAfter(now)
    fun isInFuture(): Boolean = value > System.currentTimeMillis()
    fun isInPast(): Boolean = value < System.currentTimeMillis()
    fun isFuture(): Boolean = isInFuture()
    fun isSameAs(other: Timestamp?): Boolean = other != null && value == other.value

    fun isSameDay(other: Timestamp?): Boolean = other != null && getYear() == other.getYear() &&
        toCalendar().get(Calendar.DAY_OF_YEAR) == other.toCalendar().get(Calendar.DAY_OF_YEAR)

    fun isSameDay(otherMillis: Long): Boolean = isSameDay(Timestamp(otherMillis))

    fun isSameDayOrBefore(other: Timestamp): Boolean = isSameDay(other) || isBefore(other)

    /** False for the invalid timestamp (0), which stands for "no date", e.g. the all-time frame's start. */
    val isSet: Boolean
        get() = value > 0L

    /** The same instant. */
    fun matches(other: Timestamp?): Boolean = other != null && other.value == value
    fun isSameDay(otherMillis: Float): Boolean = isSameDay(Timestamp(otherMillis.toLong()))

    fun isSameMonth(other: Timestamp?): Boolean = other != null && getYear() == other.getYear() && getMonth() == other.getMonth()

    fun isToday(): Boolean = isSameDay(now())

    fun isThisYear(): Boolean = getYear() == now().getYear()

    @get:JvmName("isTodayValue")
    val isToday: Boolean
        get() = isToday()

    fun isYesterday(): Boolean = isSameDay(now().plusDays(-1))

    @get:JvmName("isYesterdayValue")
    val isYesterday: Boolean
        get() = isYesterday()

    fun isTomorrow(): Boolean = isSameDay(now().plusDays(1))

    @get:JvmName("isTomorrowValue")
    val isTomorrow: Boolean
        get() = isTomorrow()

    fun isCurrentYear(): Boolean = getYear() == now().getYear()

    override fun compareTo(other: Timestamp): Int = value.compareTo(other.value)

    override fun equals(other: Any?): Boolean = other is Timestamp && other.value == value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value.toString()
}
