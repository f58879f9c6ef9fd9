/*
 * Wraps ScheduleNotificationScreen in a callable matching a navigation destination's content and
 * passes it the notification ViewModel and NavHostController fixed at construction.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.ScheduleNotificationScreen

/**
 * Destination factory for the Schedule notification screen.
 * Shows the screen with the shared notification ViewModel.
 */
public class ScheduleNotificationDestination(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val navController: NavHostController,
) {
    @Composable
    public operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The screen receives the ViewModel first and the controller second, mirroring the
        // constructor; navigation from the schedule screen goes through this navController.
        ScheduleNotificationScreen(viewModel, navController)
    }
}
