/*
 * Click handler for the onboarding activity: kind 0 sends the bus signal that the presenter turns
 * into a back step, and any other kind advances the explainer or, on its final step, logs the
 * viewed event and opens home.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.view.View
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus

class CoachOnboardingClickListener(private val activity : CoachOnboardingActivity, private val kind : Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                RegisterNewCoachBus.registrationSucceeded.onNext(null)
            }
            else -> {
                // With stepCount 3, clicks move currentStep from 0 to 1, 2 and 3, and the next
                // click at 3 leaves the flow.
                if (activity.presenter.currentStep != activity.presenter.view.stepCount) {
                    activity.presenter.currentStep += 1
                    activity.presenter.view.showStep(activity.presenter.currentStep)
                } else {
                    activity.presenter.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FREEMIUM_ONBOARDING_VIEWED)
                    activity.presenter.navigator.openHome()
                }
            }
        }
    }
}
