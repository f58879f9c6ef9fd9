/*
 * Callback with no arguments that asks the notification view model to clear its current error
 * message whenever it is invoked.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

class ClearErrorMessageAction(private val viewModel: FitnessSettingsNotificationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clearErrorMessage()
    }
}
