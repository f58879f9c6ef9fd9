package velrato.android.features.habits.presentation.screen.settings.detail.model

import velrato.android.common.VelratoAppBase
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

/** Builds the settings detail of a habit: its goal range and unit, and the habits reminder. */
class HabitSettingsDetailInteractor @Inject constructor() {

    fun getSettingsDetailItem(habit: Habit): HabitSettingsDetailItem {
        val goal = getHabitGoalFromHabit(habit)
        return HabitSettingsDetailItem(
            habit = habit,
            // The habits share the daily goals reminder (on unless the member turned it off).
            isReminderEnabled = VelratoAppBase.prefs.getBoolean("usersettings.reminder.goals.enabled", true),
            reminderSummaryResId = R.string.habit_reminder_summary,
            goalLabelPluralResId = goal.unitPluralResId,
            goalConfig = goal,
        )
    }

    /**
     * Steps go in 500s up to 50,000; duration habits in 5 minutes up to 4 hours; sleep in half
     * hours up to 24; every other habit counts single times or portions up to 50.
     */
    fun getHabitGoalFromHabit(habit: Habit): HabitGoalConfig {
        val type = habit.habitType
        val unit = type.goalValuePluralResId ?: R.plurals.habit_goal_times
        return when {
            type == HabitType.STEPS -> HabitGoalConfig(500f, 50000f, 500f, unit)
            type == HabitType.SLEEP -> HabitGoalConfig(0.5f, 24f, 0.5f, unit)
            type.isCustomDurationBasedHabit || unit == R.plurals.habit_goal_minutes -> HabitGoalConfig(5f, 240f, 5f, unit)
            type == HabitType.WATER -> HabitGoalConfig(0.25f, 10f, 0.25f, unit)
            else -> HabitGoalConfig(1f, 50f, 1f, unit)
        }
    }
}
