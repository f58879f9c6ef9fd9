/*
 * Builds the help settings destination. A view model is created from the club, user, resource and
 * external-action collaborators plus the package name, and SettingsHelpOverviewScreen shows it,
 * with back wired to the outer navigation controller. Analytics go to the screen directly rather
 * than through the view model.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpState
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpViewModel

class HelpSettingsRoute(
    private val analyticsInteractor: AnalyticsInteractor,
    private val clubRepository: ClubRepository,
    private val userDetails: UserDetails,
    private val resourceRetriever: ResourceRetriever,
    private val externalActionHandler: ExternalActionHandler,
    private val packageName: String,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Created once per stay in composition, starting from a default SettingsHelpState;
        // recompositions reuse it, but leaving the destination discards it.
        val viewModel = remember {
            SettingsHelpViewModel(
                initialState = SettingsHelpState(),
                clubRepository = clubRepository,
                userDetails = userDetails,
                resourceRetriever = resourceRetriever,
                externalActionHandler = externalActionHandler,
                packageName = packageName
            )
        }

        // Back pops one entry off the outer stack; popBackStack returns false when nothing can be
        // popped, and that result is not used here.
        SettingsHelpOverviewScreen(
            viewModel = viewModel,
            analyticsInteractor = analyticsInteractor,
            onBackPressed = {
                navController.popBackStack()
            }
        )
    }
}
