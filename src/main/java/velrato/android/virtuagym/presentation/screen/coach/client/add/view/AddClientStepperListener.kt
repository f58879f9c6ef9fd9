/*
 * Forwards `StepperLayout` callbacks to the activity's presenter: one reports completion, the
 * other logs the analytics screen for the step now shown.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import com.stepstone.stepper.StepperLayout
import velrato.android.common.data.analytics.AnalyticsScreen

class AddClientStepperListener(val activity: AddClientActivity) : StepperLayout.StepperListener {
    // Stepper completed
    override fun a() {
        activity.presenter.onStepperCompleted()
    }

    override fun b() {
        // Log analytics screen for each tab
        val analyticsScreen = if (activity.presenter.view.getCurrentStep() == 0) {
            AnalyticsScreen.COACH_ADD_CLIENT_BASIC_INFO
        } else {
            AnalyticsScreen.COACH_ADD_CLIENT_ADVANCED_INFO
        }
        activity.presenter.analyticsInteractor.logScreen(analyticsScreen)
    }
}
