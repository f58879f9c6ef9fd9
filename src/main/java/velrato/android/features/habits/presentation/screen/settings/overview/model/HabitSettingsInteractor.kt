/*
 * Builds the rows for the habit settings overview. getAllHabits asks the habit interactor for the
 * habits at the current time and pairs each one with a subtitle from buildSubtitle. That method
 * picks a localized string by habit type and fills it with the daily goal, the goal text or the
 * number of preferred days.
 */
package velrato.android.features.habits.presentation.screen.settings.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

class HabitSettingsInteractor @Inject constructor() {

    @Inject
    lateinit var habitInteractor: HabitInteractor
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Suspends while the habits load; the rows keep the order of the interactor's list.
     */
    suspend fun getAllHabits(): List<HabitSettingsItem> {
        return habitInteractor.getHabits(Timestamp.Factory.now())
            .map { habit ->
                HabitSettingsItem(
                    habit = habit,
                    subtitle = buildSubtitle(habit.habitType, habit)
                )
            }
    }

    /**
     * The when has no else branch, so adding a HabitType value stops compilation until it gets a
     * subtitle here. Plural branches use the count of preferred days as the quantity and pass the
     * truncated goal as the argument, so three preferred days with a goal of 2.7 pass 3 and 2.
     */
    fun buildSubtitle(type: HabitType, habit: Habit): String {
        val days = habit.preferredDays.size
        // toInt truncates toward zero, so a goal of 2.7 becomes 2.
        val goal = habit.dailyGoal.toInt()
        return when (type) {
            HabitType.STEPS -> resourceRetriever.getFormattedString(R.string.habit_weight_tracking_schedule, habit.dailyGoalText)
            HabitType.CARDIO -> resourceRetriever.getQuantityString(R.plurals.habit_steps_formatted, days, goal)
            HabitType.STRENGTH -> resourceRetriever.getQuantityString(R.plurals.habit_distance_meters_formatted, days, goal)
            HabitType.EXERCISE -> resourceRetriever.getQuantityString(R.plurals.habit_steps_formatted, days, goal)
            // Water and sleep pass the raw goal through formatDecimals instead of the truncated
            // integer, with two digits for water and one for sleep.
            HabitType.WATER ->
                resourceRetriever.getFormattedString(
                    R.string.habits_duration_min_word,
                    ExtensionsUtils.formatDecimals(habit.dailyGoal, 2)
                )
            HabitType.FRUIT -> resourceRetriever.getString(R.string.habit_fruit_subtitle, goal)
            HabitType.VEGETABLES -> resourceRetriever.getString(R.string.habit_vegetables_subtitle, goal)
            HabitType.STRETCHING -> resourceRetriever.getString(R.string.habits_sessions_word, goal)
            HabitType.MEDICATION -> resourceRetriever.getString(R.string.habits_sessions_word, goal)
            HabitType.BREATHING -> resourceRetriever.getString(R.string.habits_sessions_word, goal)
            HabitType.GRATITUDE -> resourceRetriever.getString(R.string.habits_sessions_word, goal)
            HabitType.VITAMINS -> resourceRetriever.getString(R.string.habits_sessions_word, goal)
            HabitType.SLEEP ->
                resourceRetriever.getFormattedString(
                    R.string.habit_sleep_subtitle,
                    ExtensionsUtils.formatDecimals(habit.dailyGoal, 1)
                )
            HabitType.READING -> resourceRetriever.getString(R.string.habit_goal_subtitle, goal)
            HabitType.STUDYING -> resourceRetriever.getQuantityString(R.plurals.habit_steps_formatted, days, goal)
            HabitType.ADL -> resourceRetriever.getString(R.string.habit_goal_subtitle, goal)
            HabitType.MEDITATION -> resourceRetriever.getQuantityString(R.plurals.habit_steps_formatted, days, goal)
            HabitType.YOGA -> resourceRetriever.getQuantityString(R.plurals.habit_steps_formatted, days, goal)
        }
    }
}
