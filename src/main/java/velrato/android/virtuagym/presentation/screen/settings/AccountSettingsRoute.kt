/*
 * Hosts the account settings area as one destination of the settings navigation. The class takes
 * every collaborator the account screens need at construction. When the graph composes the
 * destination, it hands all of them, plus the outer controller, to AccountNavHost, which runs its
 * own nested navigation. The two callbacks given at construction reach the nested host as its
 * activity-finish and email-changed hooks, so whoever builds this route decides what happens on
 * those events.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider

/**
 * Holds only its dependencies and keeps no state of its own, so one instance can serve every
 * composition of the destination.
 */
@Suppress("LongParameterList")
class AccountSettingsRoute(
    private val navController: NavHostController,
    private val settingsAccountStateProvider: SettingsAccountStateProvider,
    private val userDetails: UserDetails,
    private val navigator: Navigator,
    private val genderRepository: GenderRepository,
    private val userMapper: UserMapper,
    private val userRequesterRepository: UserRequesterRepository,
    private val syncWorkerManager: SyncWorkerManager,
    private val networkDetector: NetworkDetector,
    private val clubFeatures: ClubFeatures,
    private val analyticsInteractor: AnalyticsInteractor,
    private val resourceRetriever: ResourceRetriever,
    private val syncPermissionInteractor: SyncPermissionInteractor,
    private val dateFormatter: DateFormatter,
    private val fitnessApiClient: FitnessApiClient,
    private val sessionHandler: SessionHandler,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit
) {
    /**
     * Matches the content lambda shape of a navigation composable, so an instance can be passed
     * where that lambda is expected; the animation scope and back stack entry are accepted but not
     * forwarded.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The callbacks are wrapped in new lambdas that call the stored function when the event
        // fires. onFirstAction becomes the finish signal and onSecondAction the email-changed
        // signal, so swapping the constructor arguments swaps those meanings.
        AccountNavHost(
            parentNavController = navController,
            settingsAccountStateProvider = settingsAccountStateProvider,
            userDetails = userDetails,
            navigator = navigator,
            genderRepository = genderRepository,
            userMapper = userMapper,
            userRequester = userRequesterRepository,
            syncWorkerManager = syncWorkerManager,
            networkDetector = networkDetector,
            clubFeatures = clubFeatures,
            analyticsInteractor = analyticsInteractor,
            resourceRetriever = resourceRetriever,
            syncPermissionInteractor = syncPermissionInteractor,
            dateFormatter = dateFormatter,
            fitnessApiClient = fitnessApiClient,
            sessionHandler = sessionHandler,
            onFinishActivity = { onFirstAction() },
            onEmailChanged = { onSecondAction() }
        )
    }
}
