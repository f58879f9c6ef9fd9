package velrato.android.virtuagym.presentation.screen.settings

import androidx.navigation.NavHostController

/**
 * Action to navigate back from the Notification overview screen.
 * It removes the overview from the back stack, and navigates back to the parent nav host.
 */
public class NotificationOverviewBackAction(
    private val navController: NavHostController,
    private val parentNavigator: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Pops the overview itself as well (inclusive = true), so the notification graph is left
        // empty before the parent navigates.
        navController.popBackStack(NotificationRoutes.OVERVIEW.route, true)
        // Runs after the inner pop so the parent host moves up from the notification host instead
        // of leaving it on an overview it already removed.
        parentNavigator.navigateUp()
    }
}
