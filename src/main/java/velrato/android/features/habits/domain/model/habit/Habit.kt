package velrato.android.features.habits.domain.model.habit

import android.content.Context
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import velrato.android.common.extensions.formatTrimmed
import java.io.Serializable
import java.text.NumberFormat
import java.util.Calendar
import kotlin.math.roundToInt

data class Habit(
    var localId: Long?,
    var remoteId: String?,
    val userId: Long,
    val typeTechnicalValue: String,
    val enabled: Boolean,
    val dailyGoal: Float,
    val preferredDays: Set<Day>,
    var timestampLatestDayCompleted: Timestamp?,
    var timestampLatestWeekCompleted: Timestamp?,
    val created: Timestamp,
    var timestampEnd: Timestamp?,
    var modified: Timestamp,
    var dirty: Boolean
) : SyncableObject(), Serializable {
    /**
     * Formatted once at construction with the app locale, so a later locale change does not update
     * this text.
     */
    val dailyGoalText = NumberFormat.getNumberInstance(Language.getAppLocale()).format(dailyGoal)
    /**
     * Evaluated at construction, so an unknown typeTechnicalValue makes the habitType getter throw
     * while the Habit is being created.
     */
    val isDaily: Boolean = !habitType.isWeeklyHabit
    val isPro: Boolean = habitType.isProHabit

    /** The goal a day (or, for weekly habits, a preferred day) asks for. */
    val goal: Float get() = dailyGoal

    /** The unit the goal is counted in: the plural that words it. */
    val goalUnit: Int? get() = habitType.goalValuePluralResId

    /** Daily habits come before weekly ones where their progress ties. */
    val isPrioritized: Boolean get() = isDaily

    fun getGoalText(context: Context) = habitType.goalValuePluralResId?.let { resId ->
        context.resources.getQuantityString(
            resId,
            // Only an exact goal of 1 picks the singular form
            when {
                dailyGoal == 1.0f -> 1
                // A goal that only rounds to 1 (e.g. 1.2 or 0.8) passes quantity 0, so it never
                // picks the singular form.
                dailyGoal.roundToInt() == 1 -> 0
                else -> dailyGoal.roundToInt()
            },
            dailyGoal.formatTrimmed(2)
        )
    } ?: habitType.goalValueResId?.let { resId ->
        context.resources.getString(resId, dailyGoal.formatTrimmed(2))
    } ?: dailyGoalText!!

    /**
     * Weekly example: 3 preferred days and a goal text of "2 glasses" give "3 x 2 glasses".
     */
    fun getSummaryText(context: Context) = if (isDaily) {
        getGoalText(context)
    } else {
        "${preferredDays.size} x ${getGoalText(context)}"
    }

    val habitType: HabitType
        get() = HabitType.from(typeTechnicalValue)!!

    val type: HabitType get() = habitType

    @JvmName("typeOfHabit")
    fun getType(): HabitType = habitType

    @JvmName("habitTypeOfHabit")
    fun getHabitType(): HabitType = habitType

    fun getPreferredDaysTechnicalString(): String {
        // Example: Monday, Wednesday and Friday give "mo,we,fr", in the set's iteration order.
        return preferredDays.joinToString(separator = ",") { it.value }
    }

    /**
     * An end timestamp of 0 millis counts the same as having no end.
     */
    fun hasNoEnd(): Boolean {
        return timestampEnd == null || timestampEnd?.getMillis() == 0L
    }

    /**
     * Returns whether the habit is active on a specific day.
     */
    fun isActiveOn(dayTimestamp: Timestamp): Boolean {
        // The end day itself is excluded, so the habit is active only on days strictly before it.
        if (isDaily) {
            val end = timestampEnd
            if (end != null && 0L != end.getMillis()) {
                // With an end date, compare the end day with the selected day, ignoring the time of day.
                return end.startOfDay().isAfter(dayTimestamp.startOfDay())
            }
            // Without an end date, the habit is active from the day it was created on.
            return dayTimestamp.isAfter(created.withTime(0, 0, 0)) || dayTimestamp.isSameDay(created.withTime(0, 0, 0))
        } else {
            val end = timestampEnd
            if (end != null && 0L != end.getMillis()) {
                // With an end date, compare the end day with the week of the selected day.
                return end.startOfDay().isAfter(dayTimestamp.startOfWeek())
            }
            // Without an end date, the habit is active from the week it was created in.
            return dayTimestamp.isAfter(created.startOfWeek()) || dayTimestamp.isSameDay(created.startOfWeek())
        }
    }

    enum class Day(
        val value: String,
        val dayIndex: Int,
    ) {
        /**
         * dayIndex holds the Calendar constant, where Sunday is 1, so it differs from the enum
         * ordinal.
         */
        MONDAY("mo", Calendar.MONDAY),
        TUESDAY("tu", Calendar.TUESDAY),
        WEDNESDAY("we", Calendar.WEDNESDAY),
        THURSDAY("th", Calendar.THURSDAY),
        FRIDAY("fr", Calendar.FRIDAY),
        SATURDAY("sa", Calendar.SATURDAY),
        SUNDAY("su", Calendar.SUNDAY);

        companion object {
            /**
             * All days of the week, starting on Monday.
             */
            val ALL: Set<Day> = setOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY)
        }
    }
}
