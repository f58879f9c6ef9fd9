/*
 * Wraps ActivityNotificationScreen in a callable that takes the animation scope and back stack
 * entry a navigation destination supplies, and hands the screen the ViewModel and
 * NavHostController fixed at construction.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.ActivityNotificationScreen

/**
 * Destination factory for the Activity notification screen.
 * Shows the screen with the shared notification ViewModel.
 */
public class ActivityNotificationDestination(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val navController: NavHostController,
) {
    @Composable
    public operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The ViewModel is not created here, so its lifetime and any state it holds belong to
        // whoever built this destination.
        ActivityNotificationScreen(viewModel, navController)
    }
}
