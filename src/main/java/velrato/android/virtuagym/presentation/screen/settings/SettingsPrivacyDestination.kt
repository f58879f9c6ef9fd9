/*
 * Builds the privacy settings screen inside composition. Club features, connectivity and the
 * user's pro status become an initial SettingsPrivacyState, a SettingsPrivacyViewModel is then
 * constructed from that state and the injected services, and SettingsPrivacyScreen is shown with
 * it. Back navigation is handed to PrivacyOrBackAction, built from the route, onBack callback and
 * NavHostController given to the constructor.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyState
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel

/**
 * Destination factory for the privacy screen.
 * Remembers the initial privacy state and the ViewModel built from it.
 */
public class SettingsPrivacyDestination(
    private val clubFeatures: ClubFeatures,
    private val networkDetector: NetworkDetector,
    private val userDetails: UserDetails,
    private val analyticsInteractor: AnalyticsInteractor,
    private val userPrivacyApiRepository: UserPrivacyApiRepository,
    private val resourceRetriever: ResourceRetriever,
    private val routes: FitnessSettingScreenRoutes,
    private val onBack: () -> Unit,
    private val navController: NavHostController,
) {

    @Composable
    public operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // This remember has no keys, so the flags and option lists are read once when the
        // destination first composes; a later change in connectivity, pro status or club features
        // does not rebuild this state until the destination leaves composition and comes back.
        val initialState: SettingsPrivacyState = remember {
            val provider = SettingsPrivacyStateProvider(clubFeatures, networkDetector, userDetails)
            // The four leading flags are positional, so their order must match
            // createInitialState's parameter list; the option lists come from the provider built
            // on the line above.
            SettingsPrivacyState.createInitialState(
                clubFeatures.isCommunityEnabled(),
                clubFeatures.isFeatureEnabled(ClubFeatureOption.FITPOINTS_FRONTEND, true),
                networkDetector.isConnected(),
                userDetails.isPro(),
                nameVisibilityOptions = provider.nameVisibilityOptions,
                postAndFollowOptions = provider.postAndFollowOptions,
                generalOptions = provider.generalOptions,
                visibilityOptions = provider.visibilityOptions,
            )
        }
        // Also keyless and placed after initialState, which its block reads; the ViewModel is
        // constructed directly, so it lasts only as long as this remembered slot.
        val viewModel: SettingsPrivacyViewModel = remember {
            SettingsPrivacyViewModel(
                initialState = initialState,
                analyticsInteractor = analyticsInteractor,
                userPrivacyApiRepository = userPrivacyApiRepository,
                networkDetector = networkDetector,
                userDetails = userDetails,
                resourceRetriever = resourceRetriever,
            )
        }
        // goBack creates a PrivacyOrBackAction from the route, onBack and NavHostController on
        // each press and calls it at once.
        SettingsPrivacyScreen(
            viewModel = viewModel,
            goBack = { PrivacyOrBackAction(routes, onBack, navController)() },
        )
    }
}
