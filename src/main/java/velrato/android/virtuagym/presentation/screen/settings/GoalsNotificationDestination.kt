/*
 * Wraps GoalsNotificationScreen in a callable that takes the animation scope and back stack entry
 * of a navigation destination and renders the screen with the ViewModel and NavHostController
 * given to the constructor.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.GoalsNotificationScreen

/**
 * Destination factory for the Goals notification screen.
 * Shows the screen with the shared notification ViewModel.
 */
public class GoalsNotificationDestination(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val navController: NavHostController,
) {
    @Composable
    public operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Every composition passes the same two instances, so any goals state lives in the
        // ViewModel and not in this class.
        GoalsNotificationScreen(viewModel, navController)
    }
}
