/*
 * Wraps SettingsCoachGenderScreen in a callable shaped like a navigation destination's content,
 * taking the animation scope and back stack entry and passing on the NavHostController and
 * training ViewModel held since construction.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsCoachGenderScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel

/**
 * Destination factory for the Coach gender screen.
 * Shows the screen with the shared training ViewModel.
 */
public class CoachGenderDestination(
    private val navController: NavHostController,
    private val viewModel: SettingsTrainingViewModel,
) {

    @Composable
    public operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The controller comes first and the ViewModel second here, the reverse of the
        // notification destinations' argument order.
        SettingsCoachGenderScreen(navController, viewModel)
    }
}
