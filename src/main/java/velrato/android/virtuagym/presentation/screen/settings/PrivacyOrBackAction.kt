/*
 * Decides back behaviour: the PRIVACY route runs the supplied callback, and every other route pops
 * one entry from the navigation controller.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.navigation.NavHostController

class PrivacyOrBackAction(
    private val routes: FitnessSettingScreenRoutes,
    private val onPrivacy: () -> Unit,
    private val navController: NavHostController
) {

    operator fun invoke() {
        if (routes == FitnessSettingScreenRoutes.PRIVACY) {
            onPrivacy()
        } else {
            navController.popBackStack()
        }
    }
}
