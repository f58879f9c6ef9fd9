/*
 * Returns a click handler that, each time it runs, navigates the given controller to the
 * delete-account route in AccountRoutes.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.navigation.NavController

import velrato.android.virtuagym.presentation.screen.settings.AccountRoutes

fun deleteAccountAction(
    navController: NavController
): () -> Unit = {
    navController.navigate(AccountRoutes.DELETE_ACCOUNT.route)
}
