/*
 * Two click listeners that reach through the activity's presenter. One advances the onboarding
 * view by one step. The other saves the display density selected in the view through the
 * presenter's interactor, then forwards to the next screen.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding.view

import android.view.View

class TrainingDetailsOnboardingNextClickListener(
    private val activity: TrainingDetailsOnboardingActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.presenter.view.goToNextStep()
    }
}

class TrainingDetailsOnboardingClickListener(
    private val activity: TrainingDetailsOnboardingActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val presenter = activity.presenter
        val interactor = presenter.displayDensityInteractor
        val selectedDensity = presenter.view.getDisplayDensity()
        // Stores the density under "usersettings.activity_list_item_display_density_option"
        interactor.saveDisplayDensity(selectedDensity)
        // Forwarding only happens after the save call has returned.
        presenter.view.forwardToNextScreen()
    }
}
