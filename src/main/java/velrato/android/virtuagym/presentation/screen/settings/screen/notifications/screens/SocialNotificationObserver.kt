/*
 * Suspending helper whose whole effect is one call asking the view model to load the social
 * notification settings.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel

suspend fun observeSocialNotificationSettings(viewModel: FitnessSettingsNotificationViewModel) {
    viewModel.loadSocialSettings()
}
