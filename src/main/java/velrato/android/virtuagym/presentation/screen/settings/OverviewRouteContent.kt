/*
 * Supplies the settings overview screen for one navigation entry. The provider builds the initial
 * state, which seeds a SettingsOverviewViewModel along with the same provider and the
 * external-action, sync, session, navigation, resource and analytics dependencies. Both state and
 * view model are remembered without keys, so they are built on first composition and reused
 * afterward. SettingsOverviewScreen receives the view model, the navigation controller and onBack
 * as its finish callback.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewViewModel

class OverviewRouteContent(
    private val navController: NavHostController,
    private val onBack: () -> Unit,
    private val overviewProvider: SettingsOverviewProvider,
    private val externalActionHandler: ExternalActionHandler,
    private val syncWorkerManager: SyncWorkerManager,
    private val sessionHandler: SessionHandler,
    private val navigator: Navigator,
    private val resourceRetriever: ResourceRetriever,
    private val analyticsInteractor: AnalyticsInteractor,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // buildState runs only on first composition; data the provider changes later is not
        // reflected here until this content is composed again.
        val state = remember { overviewProvider.buildState() }

        val viewModel = remember {
            // Arguments are positional, so their order must follow the constructor's parameter
            // order; reordering either side silently swaps dependencies of matching types.
            SettingsOverviewViewModel(
                state,
                externalActionHandler,
                syncWorkerManager,
                sessionHandler,
                navigator,
                overviewProvider,
                resourceRetriever,
                analyticsInteractor
            )
        }

        // onBack is passed directly as the finish callback, so finishing from the overview runs
        // whatever the caller supplied.
        SettingsOverviewScreen(
            viewModel = viewModel,
            navController = navController,
            onFinishActivity = onBack,
        )
    }
}
