package velrato.android.ui.activity.presentation.screen.training.onboarding.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import javax.inject.Inject

/**
 * The training details onboarding: first the user picks how dense the activity list is, shown on
 * an example activity; the pick is saved and the gesture onboarding follows.
 */
class TrainingDetailsOnboardingPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var interactor: TrainingSettingsDisplayDensityInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    val displayDensityInteractor: TrainingSettingsDisplayDensityInteractor get() = interactor

    fun onViewCreated(view: View) {
        this.view = view
        scope.launch {
            view.showActivityItem(interactor.getExampleActivityItem())
        }
    }

    /** Saves the density picked and moves on to the gestures. */
    fun onClickNextButton(view: View) {
        interactor.saveDisplayDensity(view.getDisplayDensity())
        view.goToNextStep()
    }

    interface View {
        fun showActivityItem(activityItem: ActivityDiaryDayItem)

        fun forwardToNextScreen()

        fun showGestureOnboarding()

        fun getDisplayDensity(): DisplayDensity

        /** The step after the density choice is the gesture onboarding. */
        fun goToNextStep() = showGestureOnboarding()
    }
}
