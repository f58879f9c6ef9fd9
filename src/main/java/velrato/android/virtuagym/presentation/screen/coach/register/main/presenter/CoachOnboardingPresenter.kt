package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class CoachOnboardingPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var registerNewCoachBus: RegisterNewCoachBus

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View
    /**
     * Advanced by CoachOnboardingClickListener up to getStepCount(), so it ranges from 0 to the
     * step count inclusive.
     */
    var currentStep: Int = 0
    private var lastStep: Int = 0
    val subscriptions = CompositeSubscription()
    var isFinished: Boolean = false

    /**
     * Set true by CoachOnboardingStepAction when the explainer pages open; it switches which
     * branch goBack takes.
     */
    var isInExplainer: Boolean = false

    /**
     * Back has two modes: inside the explainer it steps currentStep down and stops at 0; otherwise
     * the view's explainer index decides whether onboarding ends or the previous step shows.
     */
    fun goBack() {
        if (isInExplainer) {
            // At step 0 a back press inside the explainer does nothing, so currentStep never goes
            // negative.
            if (currentStep > 0) {
                currentStep--
                view.showStep(currentStep)
            }
        } else {
            if (view.getExplainerIndex() == 0) {
                view.finishOnboarding()
            } else {
                view.showPreviousStep()
            }
        }
    }

    fun trackCurrentScreen() {
        // Any step not listed explicitly, including any step added later, is tracked as explainer
        // step 4.
        val analyticsScreen: AnalyticsScreen = when (this.view.getOnboardingSteps()) {
            CoachOnboardingActivity.OnboardingSteps.CLUB_INFO -> AnalyticsScreen.COACH_ONBOARDING_BASIC_INFO
            CoachOnboardingActivity.OnboardingSteps.SURVEY -> AnalyticsScreen.COACH_ONBOARDING_SURVEY
            CoachOnboardingActivity.OnboardingSteps.EXPLAINER_1 -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_1
            CoachOnboardingActivity.OnboardingSteps.EXPLAINER_2 -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_2
            CoachOnboardingActivity.OnboardingSteps.EXPLAINER_3 -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_3
            else -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_4
        }
        analyticsInteractor.trackScreen(analyticsScreen)
    }

    interface View {
        fun showBasicInfo()
        fun hideBasicInfo()
        fun showSurvey()
        fun hideSurvey()
        fun showExplainer()
        fun hideExplainer()
        fun showStep(step: Int)
        fun showPreviousStep()
        fun getStepCount(): Int
        fun showLoading()
        fun showExplainerPage(i:Int)
        fun setProgress(i:Int)
        fun getExplainerCount(): Int
        fun getExplainerIndex(): Int
        fun finishOnboarding()
        fun getOnboardingSteps(): CoachOnboardingActivity.OnboardingSteps
    }
}
