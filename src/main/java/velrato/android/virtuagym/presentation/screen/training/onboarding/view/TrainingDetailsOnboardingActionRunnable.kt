/*
 * Adapts a Kotlin lambda to Runnable, so run simply calls it.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding.view

class TrainingDetailsOnboardingActionRunnable(
    private val action: () -> Unit
) : Runnable {
    override fun run() = action()
}
