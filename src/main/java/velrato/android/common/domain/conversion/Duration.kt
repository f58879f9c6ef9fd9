package velrato.android.common.domain.conversion

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * A length of time, held in milliseconds. Mutable: set() replaces the value, as the editors
 * and pickers that hold one do.
 */
class Duration(value: Long, unit: TimeUnit) : Serializable {

    companion object {
        /** The duration a new cardio activity gets: 30 minutes. */
        @JvmField
        val DEFAULT = Duration(30, TimeUnit.MINUTES)
    }

    private var millis: Long = unit.toMillis(value)

    constructor(hours: Int, minutes: Int, seconds: Int, hundredths: Int) : this(
        TimeUnit.HOURS.toMillis(hours.toLong()) + TimeUnit.MINUTES.toMillis(minutes.toLong()) +
            TimeUnit.SECONDS.toMillis(seconds.toLong()) + hundredths * 10L,
        TimeUnit.MILLISECONDS
    )

    fun set(value: Long, unit: TimeUnit) {
        millis = unit.toMillis(value)
    }

    fun getValue(unit: TimeUnit): Long = unit.convert(millis, TimeUnit.MILLISECONDS)

    /** Whole seconds. */
    fun getValue(): Int = toSeconds().toInt()

    /** Seconds as a chart value. */
    fun value(): Float = millis / 1000f

    fun toMillis(): Long = millis

    fun toSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(millis)

    fun inSeconds(): Long = toSeconds()

    fun totalSeconds(): Long = toSeconds()

    fun inMinutes(): Long = TimeUnit.MILLISECONDS.toMinutes(millis)

    fun getMinutes(): Long = inMinutes()

    fun toMinutes(): Long = inMinutes()

    /** Whole hours. */
    val hours: Int get() = TimeUnit.MILLISECONDS.toHours(millis).toInt()

    /** Minutes past the whole hours, 0 to 59. */
    val minutes: Int get() = (TimeUnit.MILLISECONDS.toMinutes(millis) % 60).toInt()

    /** Seconds past the whole minutes, 0 to 59. */
    val seconds: Int get() = (TimeUnit.MILLISECONDS.toSeconds(millis) % 60).toInt()

    /** Hundredths of a second past the whole seconds, 0 to 99. */
    val hundredths: Int get() = ((millis % 1000) / 10).toInt()

    override fun equals(other: Any?): Boolean = other is Duration && other.millis == millis

    override fun hashCode(): Int = millis.hashCode()

    override fun toString(): String = "Duration(${millis}ms)"
}
