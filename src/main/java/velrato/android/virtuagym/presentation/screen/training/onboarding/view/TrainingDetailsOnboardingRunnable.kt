/*
 * Two runnables bound to the onboarding activity. One swaps the title and description texts to the
 * chart-details strings; the other continues the onboarding flow.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding.view

class TrainingDetailsOnboardingRunnable(
    private val activity: TrainingDetailsOnboardingActivity
) : Runnable {
    /**
     * Sets view text, so it must run on the thread that owns the views.
     */
    override fun run() {
        activity.binding.titleText.setText(velrato.android.common.R.string.connect_wearable_onboarding_chart_details_title)
        activity.binding.descriptionText.setText(velrato.android.common.R.string.connect_wearable_onboarding_chart_details_description)
    }
}

class TrainingDetailsOnboardingContinueRunnable(
    private val activity: TrainingDetailsOnboardingActivity
) : Runnable {
    override fun run() {
        activity.continueOnboarding()
    }
}
