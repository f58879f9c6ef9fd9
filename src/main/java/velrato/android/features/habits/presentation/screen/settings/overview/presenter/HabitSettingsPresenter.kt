/*
 * Drives the habit settings list. loadHabits fetches the settings items in a coroutine on the
 * presenter's scope and passes them to the attached View. setHabitEnabled switches a habit on or
 * off by clearing or stamping its end timestamp and saving it. Both methods also log analytics,
 * and the view property must be assigned before either runs because both read it.
 */
package velrato.android.features.habits.presentation.screen.settings.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsItem
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HabitSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var habitsSettingsInteractor: HabitSettingsInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: NavigatorHabits

    /**
     * Set by the hosting screen; it is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    val compositeSubscription = CompositeSubscription()

    fun loadHabits() {
        scope.launch {
            val habits = habitsSettingsInteractor.getAllHabits()
            view.showHabits(habits)
        }
        // Sent right after the load is launched, so the screen event is recorded without waiting
        // for the habits to arrive or checking whether loading succeeded.
        analyticsInteractor.trackScreen(AnalyticsScreen.HABITS_SETTINGS)
    }

    /**
     * The habit inside item is changed in place, so the adapter's own item sees the new
     * timestampEnd even before the update call finishes.
     */
    fun setHabitEnabled(item: HabitSettingsItem, enabled: Boolean) {
        if (enabled) scope.launch {
            // A null timestampEnd marks the habit as active again.
            item.habit.apply { timestampEnd = null }.also { updatedHabit -> habitInteractor.update(updatedHabit) }
        } else scope.launch {
            // The habit is disabled by ending it at the current time, and any earlier end time is
            // overwritten.
            item.habit.apply { timestampEnd = Timestamp.now() }.also { updatedHabit -> habitInteractor.update(updatedHabit) }
        }
        // Tracking runs synchronously right after the update coroutine is launched, so the event
        // is logged whether or not the update later succeeds. The content name comes from the
        // view's resource lookup.
        AnalyticsParameterBuilder()
            .put(AnalyticsParameterEvent.CONTENT_NAME, view.getHabitName(item.habit))
            .put(AnalyticsParameterEvent.CONTENT_ID, item.habit.habitType.technicalValue)
            .also { parameters ->
                val enabledDisabledEvent = if (enabled) AnalyticsEvent.ACTION_HABIT_TYPE_ENABLED else AnalyticsEvent.ACTION_HABIT_TYPE_DISABLED
                analyticsInteractor.track(enabledDisabledEvent, parameters)
            }
    }

    /**
     * Implemented by the screen; getHabitName gives the presenter a localized name without it
     * holding Android resources.
     */
    interface View {
        fun showHabits(habits: List<HabitSettingsItem>)
        fun getHabitName(habit: Habit): String
    }
}
