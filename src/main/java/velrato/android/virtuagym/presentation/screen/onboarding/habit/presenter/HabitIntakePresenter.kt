/*
 * Drives the onboarding habit intake screen through a View that must be assigned before either
 * method runs. loadHabits records the screen view, seeds default habits when no habit history
 * exists, and shows the current week's habits. onGetStartedClicked activates the free trial and
 * then closes the view. Both methods do their work in coroutines on the Presenter's scope.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.PostIntakeNavigator
import kotlinx.coroutines.launch
import javax.inject.Inject

class HabitIntakePresenter @Inject constructor() : Presenter() {
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    /**
     * This field is not injected, so the caller must assign it before calling loadHabits or
     * onGetStartedClicked.
     */
    lateinit var view: View
    @Inject lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject lateinit var habitInteractor: HabitInteractor
    @Inject lateinit var navigator: PostIntakeNavigator

    interface View {
        fun showHabits(weeks: List<HabitWeek>)
        fun close()
    }

    fun onGetStartedClicked() {
        scope.launch {
            navigator.activateFreeTrial(true)
            // This runs only after activateFreeTrial has returned.
            view.close()
        }
    }

    fun loadHabits() {
        analyticsInteractor.trackScreen(AnalyticsScreen.INTAKE_MY_PLAN)
        scope.launch {
            val hasActiveDays = habitInteractor.habitRepository.getHasHabitsHistory()
            if (!hasActiveDays) {
                // Seeding runs before the week is fetched below, so the fetch can include the
                // default habits.
                habitInteractor.createDefaultHabits()
            }

            // Passing the current time selects the week that contains now.
            val currentWeek = Timestamp.Factory.now()
            view.showHabits(habitWeekInteractor.retrieveAndProcessHabitsForWeek(currentWeek))
        }
    }
}
