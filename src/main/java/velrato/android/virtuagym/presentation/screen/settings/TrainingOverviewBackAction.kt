package velrato.android.virtuagym.presentation.screen.settings

import androidx.navigation.NavHostController

/**
 * Action to navigate back from the Trainings overview screen.
 * When the training settings were opened directly it calls onBack; otherwise it removes the overview
 * from the back stack and navigates back to the parent nav host.
 */
public class TrainingOverviewBackAction(
    private val routes: FitnessSettingScreenRoutes,
    private val onBack: () -> Unit,
    private val navController: NavHostController,
    private val parentNavigator: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // With TRAINING as the entry route there is no parent settings screen to go back to, so
        // the caller's onBack closes the flow.
        if (routes == FitnessSettingScreenRoutes.TRAINING) {
            onBack()
        } else {
            // Otherwise the overview is popped inclusively and the parent host goes up, the same
            // order as in the notification back action.
            navController.popBackStack(TrainingRoutes.OVERVIEW.route, true)
            parentNavigator.navigateUp()
        }
    }
}
