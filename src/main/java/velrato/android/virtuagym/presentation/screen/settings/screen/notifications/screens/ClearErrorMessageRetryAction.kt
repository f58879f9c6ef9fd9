/*
 * Callback with no arguments that does the same as ClearErrorMessageAction: each invocation clears
 * the view model's error message.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class ClearErrorMessageRetryAction(private val viewModel: FitnessSettingsNotificationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearErrorMessage()
    }
}
