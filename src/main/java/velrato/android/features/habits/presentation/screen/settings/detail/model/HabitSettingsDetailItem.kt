package velrato.android.features.habits.presentation.screen.settings.detail.model

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import velrato.android.features.habits.domain.model.habit.Habit

/** The goal range that a habit type's goal picker offers, and the plural its values are worded in. */
data class HabitGoalConfig(
    val minimumGoal: Float,
    val maximumGoal: Float,
    val step: Float,
    @PluralsRes val unitPluralResId: Int,
)

/** What the habit settings detail screen shows of one habit. */
data class HabitSettingsDetailItem(
    val habit: Habit,
    val isReminderEnabled: Boolean,
    @StringRes val reminderSummaryResId: Int,
    @PluralsRes val goalLabelPluralResId: Int,
    val goalConfig: HabitGoalConfig,
)
