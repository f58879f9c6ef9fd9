/*
 * Shows the training settings overview with the ViewModel and NavHostController given at
 * construction, and supplies a back handler whose behaviour depends on which settings route opened
 * the flow.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel

/**
 * Destination factory for the Trainings overview screen.
 * Shows the overview with the shared training ViewModel and a back action to the parent navigator.
 */
public class TrainingOverviewDestination(
    private val viewModel: SettingsTrainingViewModel,
    private val navController: NavHostController,
    private val routes: FitnessSettingScreenRoutes,
    private val onBack: () -> Unit,
    private val parentNavigator: NavHostController,
) {
    @Composable
    public operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The back action decides on each press. If routes equals
        // FitnessSettingScreenRoutes.TRAINING, it only calls onBack. For any other route it first
        // pops TrainingRoutes.OVERVIEW inclusively from navController and then calls navigateUp on
        // parentNavigator, so the overview is gone before the parent moves back.
        SettingsTrainingOverviewScreen(
            viewModel = viewModel,
            navController = navController,
            onBackPressed = TrainingOverviewBackAction(
                routes = routes,
                onBack = onBack,
                navController = navController,
                parentNavigator = parentNavigator,
            ),
        )
    }
}
