/*
 * Drives the coach onboarding screen without owning it: it tracks which explainer page is current,
 * decides what a back action does, and reports the visible step to analytics. The activity hands
 * itself in through attachView, after which bus events, page changes and click listeners all read
 * and change currentStep and isInExplainer here. CoachOnboardingStepAction turns the two bus
 * signals into calls back into this presenter, so monitorOnboardingEvents must run after
 * attachView.
 */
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

    /**
     * Set only by attachView; because it is lateinit, any method here that touches view before
     * that call throws.
     */
    lateinit var view: View
    /**
     * Shared with CoachOnboardingClickListener, which raises it up to view.stepCount, and with
     * goBack, which lowers it down to 0.
     */
    var currentStep: Int = 0
    /**
     * Last settled page, kept so changePage can hide that page's content once a different page
     * settles; scrolling never changes it.
     */
    private var lastStep: Int = 0
    val subscriptions = CompositeSubscription()
    var isFinished: Boolean = false

    /**
     * Becomes true once the basic-info signal opens the explainer, and goBack then walks explainer
     * pages instead of leaving the flow.
     */
    var isInExplainer: Boolean = false

    fun attachView(view: View) {
        this.view = view
    }

    /**
     * Called on each resume; the activity clears [subscriptions] on pause. The close button's
     * signal steps back, and the created account opens the explainer.
     */
    fun monitorOnboardingEvents() {
        subscriptions.add(RegisterNewCoachBus.registrationSucceeded.subscribe(CoachOnboardingStepAction(this, 0)))
        subscriptions.add(RegisterNewCoachBus.basicInfoCompleted.subscribe(CoachOnboardingStepAction(this, 1)))
    }

    /**
     * A settled explainer page becomes the current step: the image of the page before is hidden,
     * the page is tracked, and the last page's button reads "get started".
     */
    fun changePage(newPosition: Int) {
        // Settling again on the same page, or on page 0 at the start, hides nothing.
        if (lastStep != newPosition) {
            view.hideContentView(lastStep)
        }
        lastStep = newPosition
        currentStep = newPosition
        view.showExplainerPage(newPosition)
        // A position equal to stepCount counts as the last page: with stepCount 3, positions 0 to
        // 2 call showBasicInfo and position 3 calls hideExplainer.
        if (newPosition == view.stepCount) view.hideExplainer() else view.showBasicInfo()
    }

    /** While swiping, the page on the left is the current step that the page transformer reads. */
    fun changePageScroll(position: Int, positionOffset: Float) {
        currentStep = position
    }

    fun goBack() {
        if (isInExplainer) {
            // At step 0 a back press inside the explainer does nothing, so the step never goes
            // below zero.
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
        // Any step not named above, including later explainer pages, is reported as the fourth
        // explainer screen.
        val analyticsScreen: AnalyticsScreen = when (this.view.onboardingSteps) {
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
        val stepCount: Int
        fun showLoading()
        fun showExplainerPage(i:Int)
        fun setProgress(i:Int)
        val explainerCount: Int
        fun getExplainerIndex(): Int
        fun finishOnboarding()
        val onboardingSteps: CoachOnboardingActivity.OnboardingSteps
        fun hideContentView(position: Int)
    }
}
