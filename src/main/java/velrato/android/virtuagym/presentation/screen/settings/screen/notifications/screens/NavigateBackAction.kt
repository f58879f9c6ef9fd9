/*
 * Callback with no arguments that pops the top destination off the given navigation back stack.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.navigation.NavController

class NavigateBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
