/*
 * Supplies the delete-account screen for one navigation entry. A DeleteAccountViewModel is created
 * once from the DEFAULT state together with the API client, session handler, navigator, resources
 * and network detector. It is then passed to DeleteAccountScreen, whose back action pops the inner
 * navigation controller.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountState
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel
import velrato.android.compose.deleteaccount.DeleteAccountScreen
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.navigation.Navigator

class DeleteAccountRouteContent(
    private val apiClient: FitnessApiClient,
    private val sessionHandler: SessionHandler,
    private val navigator: Navigator,
    private val resourceRetriever: ResourceRetriever,
    private val networkDetector: NetworkDetector,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Remembered without keys, so the same view model and its state survive recompositions
        // while this entry stays composed.
        val viewModel = remember {
            DeleteAccountViewModel(
                state = DeleteAccountState.DEFAULT,
                apiClient = apiClient,
                sessionHandler = sessionHandler,
                navigator = navigator,
                resourceRetriever = resourceRetriever,
                networkDetector = networkDetector,
            )
        }

        // Back pops one entry off navController, returning to the destination below delete account
        // rather than leaving the outer graph.
        DeleteAccountScreen(
            viewModel = viewModel,
            onBackPressed = { navController.popBackStack() }
        )
    }
}
