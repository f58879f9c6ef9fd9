/*
 * Gives each habit type its fixed traits through constructor arguments and derives the rest from
 * them. The streak event kind decides hasManualInput, which in turn decides
 * connectedBodyMetricType; the filter category picks the colour, and the weekly flag picks the
 * summary text. from() turns a stored technical value back into a type. Of the 18 types, CARDIO,
 * STRENGTH, EXERCISE, STUDYING, MEDITATION and YOGA are weekly.
 */
package velrato.android.features.habits.domain.model.habit

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.features.habits.R

/**
 * The habits a member can keep. Activity habits (steps, cardio, strength, exercise, ADL) read
 * their progress from the logged activities; the others are logged by hand as a body metric of
 * the habit's own type. Weekly habits are kept on their preferred days, daily ones every day.
 */
enum class HabitType(
    val technicalValue: String,
    @StringRes val nameResId: Int,
    val filterType: HabitFilterType,
    val isWeeklyHabit: Boolean,
    val isProHabit: Boolean,
    val habitStreakDataEventType: HabitStreakDataEventType,
    @PluralsRes val goalValuePluralResId: Int?,
    val isCustomDurationBasedHabit: Boolean = false,
) {
    /**
     * Arguments are positional: after the category come weekly, pro, the streak event kind and the
     * goal plural. STEPS is daily, not pro and ACTIVITY, so it takes no manual input and its
     * connectedBodyMetricType is null.
     */
    STEPS("steps", R.string.habit_type_steps, HabitFilterType.EXERCISE, false, false, HabitStreakDataEventType.ACTIVITY, R.plurals.habit_goal_steps),
    CARDIO("cardio", R.string.habit_type_cardio, HabitFilterType.EXERCISE, true, false, HabitStreakDataEventType.ACTIVITY, R.plurals.habit_goal_minutes),
    STRENGTH("strength", R.string.habit_type_strength, HabitFilterType.EXERCISE, true, false, HabitStreakDataEventType.ACTIVITY, R.plurals.habit_goal_exercises),
    EXERCISE("exercise", R.string.habit_type_exercise, HabitFilterType.EXERCISE, true, true, HabitStreakDataEventType.ACTIVITY, R.plurals.habit_goal_minutes),
    /**
     * WATER is the one nutrition habit that is not pro; as a BODY_METRIC type its daily values
     * live under the body metric "habit_water".
     */
    WATER("water", R.string.habit_type_water, HabitFilterType.NUTRITION, false, false, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_glasses),
    FRUIT("fruit", R.string.habit_type_fruit, HabitFilterType.NUTRITION, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_portions),
    VEGETABLES("vegetables", R.string.habit_type_vegetables, HabitFilterType.NUTRITION, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_portions),
    STRETCHING("stretching", R.string.habit_type_stretching, HabitFilterType.EXERCISE, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_times),
    MEDICATION("medication", R.string.habit_type_medication, HabitFilterType.OTHER, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_times),
    BREATHING("breathing", R.string.habit_type_breathing, HabitFilterType.RELAXATION, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_times),
    GRATITUDE("gratitude", R.string.habit_type_gratitude, HabitFilterType.RELAXATION, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_times),
    VITAMINS("vitamins", R.string.habit_type_vitamins, HabitFilterType.NUTRITION, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_times),
    SLEEP("sleep", R.string.habit_type_sleep, HabitFilterType.RELAXATION, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_hours),
    /**
     * The trailing true sets isCustomDurationBasedHabit; only READING, STUDYING, MEDITATION and
     * YOGA pass it, and every other type keeps the false default.
     */
    READING("reading", R.string.habit_type_reading, HabitFilterType.PRODUCTIVITY, false, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_minutes, true),
    STUDYING("studying", R.string.habit_type_studying, HabitFilterType.PRODUCTIVITY, true, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_minutes, true),
    /**
     * ADL reads activities and is daily like STEPS but pro, so it gets the daily summary and no
     * connected body metric.
     */
    ADL("adl", R.string.habit_type_adl, HabitFilterType.EXERCISE, false, true, HabitStreakDataEventType.ACTIVITY, R.plurals.habit_goal_minutes),
    MEDITATION("meditation", R.string.habit_type_meditation, HabitFilterType.RELAXATION, true, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_minutes, true),
    YOGA("yoga", R.string.habit_type_yoga, HabitFilterType.EXERCISE, true, true, HabitStreakDataEventType.BODY_METRIC, R.plurals.habit_goal_minutes, true);

    /** Only the hand-logged habits take input; activity habits count what was trained. */
    val hasManualInput: Boolean get() = habitStreakDataEventType == HabitStreakDataEventType.BODY_METRIC

    /** The body metric a hand-logged habit's daily values are stored under. */
    val connectedBodyMetricType: String? get() = if (hasManualInput) "habit_$technicalValue" else null

    /** A goal text without plurals; every type has plurals, so it is never used. */
    @StringRes
    val goalValueResId: Int? = null

    /**
     * Weekly habits get the weekly summary text, all others the daily one.
     */
    @get:StringRes
    val summaryResId: Int get() = if (isWeeklyHabit) R.string.habit_summary_weekly else R.string.habit_summary_daily

    /**
     * Same string as technicalValue, so from(androidTechnicalName) returns this type again.
     */
    val androidTechnicalName: String get() = technicalValue

    /**
     * Every type shares this icon and the completed icon below; neither varies by type.
     */
    @get:DrawableRes
    val iconResId: Int get() = R.drawable.ic_habit

    @get:DrawableRes
    val completedIconResId: Int get() = R.drawable.ic_habit_completed

    /**
     * Colour follows the filter category; because the when is an expression over each
     * HabitFilterType entry, adding a category needs a branch here.
     */
    @get:ColorRes
    val colorResId: Int
        get() = when (filterType) {
            HabitFilterType.EXERCISE -> R.color.habit_exercise
            HabitFilterType.NUTRITION -> R.color.habit_nutrition
            HabitFilterType.RELAXATION -> R.color.habit_relaxation
            HabitFilterType.PRODUCTIVITY -> R.color.habit_productivity
            HabitFilterType.OTHER -> R.color.habit_other
        }

    /**
     * A function named like the property would clash on the JVM with the property's getter
     * isWeeklyHabit(), so Java callers see it as isWeeklyHabitType(); it returns the same flag.
     */
    @JvmName("isWeeklyHabitType")
    fun isWeeklyHabit(): Boolean = isWeeklyHabit

    companion object {
        /**
         * Exact, case-sensitive match on technicalValue: "yoga" gives YOGA, while "Yoga", an
         * unknown value or null gives null.
         */
        fun from(technicalValue: String?): HabitType? = entries.firstOrNull { it.technicalValue == technicalValue }
    }
}
