/*
 * Builds the support-access settings destination: it seeds a state, creates a view model around it
 * and shows SettingsGrantAccessScreen with the outer controller for navigation.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessState
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessViewModel

class GrantAccessSettingsRoute(
    private val navController: NavHostController,
    private val networkDetector: NetworkDetector,
    private val supportAccessInteractor: SupportAccessInteractor
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Computed once while this call stays in composition. The grant time is set at the moment
        // of first composition, and the network flag is a single snapshot that later
        // recompositions do not update.
        val state = remember {
            SettingsGrantAccessState.DEFAULT.copy(
                accessGrantedUntil = Timestamp.absoluteNow(),
                isNetworkAvailable = networkDetector.isConnected()
            )
        }
        // Remembered alongside the state so recomposition reuses the same view model. Plain
        // remember is not tied to a ViewModelStore, so both are rebuilt if the destination leaves
        // composition.
        val viewModel = remember {
            SettingsGrantAccessViewModel(
                state = state,
                supportAccessInteractor = supportAccessInteractor,
                networkDetector = networkDetector
            )
        }

        SettingsGrantAccessScreen(
            viewModel = viewModel,
            navController = navController
        )
    }
}
