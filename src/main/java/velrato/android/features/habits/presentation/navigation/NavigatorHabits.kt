/*
 * Opens habit screens from the injected activity, sliding each one in from the right. Each open
 * method puts the habit in the intent under its own key and starts the screen for a result. The
 * outcome comes back to that activity's onActivityResult with the method's request code.
 */
package velrato.android.features.habits.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import javax.inject.Inject

class NavigatorHabits @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var habitsNavigator: IHabitsNavigator

    fun openHabitDetail(habit: Habit) {
        Intent(activity, HabitDetailActivity::class.java).apply {
            // The detail screen must read the habit under this exact key, and the settings screen
            // uses a different one.
            putExtra("key_extra_habit", habit)
            val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
            activity.startActivityForResult(this, 34)
            activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }

    fun openHabitSettings(habit: Habit) {
        Intent(activity, HabitSettingsDetailActivity::class.java).apply {
            putExtra("extra_habit", habit)
            val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
            activity.startActivityForResult(this, 42)
            activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }
}
