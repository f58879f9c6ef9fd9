/*
 * Rx callback that lets the onboarding bus signals act on CoachOnboardingPresenter; the emitted
 * value is ignored, and only the kind chosen at construction matters.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import rx.functions.Action1

// kind 0 navigates back, any other kind switches to the explainer pages
class CoachOnboardingStepAction(private val presenter: CoachOnboardingPresenter, private val kind : Int) : Action1<Any> {
    override fun call(t: Any?) {
        when (kind) {
            0 -> {
                presenter.goBack()
            }
            else -> {
                // Set before the view changes, so any later back press steps through explainer
                // pages.
                presenter.isInExplainer = true
                presenter.view.showExplainer()
                presenter.view.hideSurvey()
                presenter.view.showExplainerPage(0)
            }
        }
    }
}
