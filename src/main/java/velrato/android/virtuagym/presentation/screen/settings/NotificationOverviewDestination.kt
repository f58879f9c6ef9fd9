package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.NotificationOverviewScreen

/**
 * Destination factory for the notification overview screen.
 * Shows the overview with the shared notification ViewModel and a back action to the parent navigator.
 */
public class NotificationOverviewDestination(
    private val viewModel: FitnessSettingsNotificationViewModel,
    private val navController: NavHostController,
    private val parentNavigator: NavHostController,
) {
    /**
     * scope and entry are unused; the same signature as the other destination factories lets each
     * one be registered in the same way.
     */
    @Composable
    public operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Gets the shared ViewModel passed in from outside rather than creating its own, so
        // changes made on the detail screens appear here.
        NotificationOverviewScreen(
            viewModel = viewModel,
            navController = navController,
            onBackPressed = NotificationOverviewBackAction(navController, parentNavigator),
        )
    }

}
