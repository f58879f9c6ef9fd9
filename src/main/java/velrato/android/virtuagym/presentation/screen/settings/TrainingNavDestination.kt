/*
 * Renders the training settings screen as a navigation destination. Each time it is composed, it
 * passes the navigation controller and view model stored at construction straight to
 * SettingsTrainingViewScreen.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewScreen

class TrainingNavDestination constructor(
    private val navController: NavHostController,
    private val viewModel: SettingsTrainingViewModel
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        SettingsTrainingViewScreen(navController, viewModel)
    }
}
