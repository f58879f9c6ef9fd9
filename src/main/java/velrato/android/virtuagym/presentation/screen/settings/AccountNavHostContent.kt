/*
 * Builds the account settings screen for one navigation entry. It seeds a SettingsAccountState
 * from the provider's user details and club features, wraps that state in a
 * SettingsAccountViewModel with the injected dependencies, and hands the view model to
 * SettingsAccountScreen. State and view model are remembered without keys, so they are created on
 * first composition and reused on later recompositions of this call. Navigation uses two
 * controllers: navController for the settings graph and backNavController for the outer graph, and
 * back presses touch both.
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
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountState
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel
import java.util.Date

/**
 * Holds the dependencies for the account screen and exposes invoke, so an instance can be passed
 * wherever composable route content is expected; route decides whether back finishes the activity.
 */
class AccountNavHostContent(
    private val navController: NavHostController,
    private val formatter: DateFormatter,
    private val route: String,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val accountStateProvider: SettingsAccountStateProvider,
    private val userDetails: UserDetails,
    private val navigator: Navigator,
    private val genderRepository: GenderRepository,
    private val userMapper: UserMapper,
    private val userRequesterRepository: UserRequesterRepository,
    private val syncWorkerManager: SyncWorkerManager,
    private val networkDetector: NetworkDetector,
    private val analyticsInteractor: AnalyticsInteractor,
    private val resourceRetriever: ResourceRetriever,
    private val syncPermissionInteractor: SyncPermissionInteractor,
    private val backNavController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Computed once for this composition; later changes in the provider's user details are not
        // picked up until this content leaves composition and is composed again.
        val state = remember {
            // Starts from the sample state so fields not set here keep its defaults; the account
            // shows the email, or the user name when there is none.
            val details = accountStateProvider.userDetails
            val clubFeatures = accountStateProvider.clubFeatures
            // The two visibility flags negate the club feature checks, so a non-fitness club hides
            // the user info block and a club with hidden gender options hides the sex field.
            // Birthday comes from the static UserDetails.getDateTimestamp(), not from details, and
            // is converted to a Date through its milliseconds.
            SettingsAccountState.sample.copy(
                userName = details.userName,
                userAccount = details.email.ifEmpty { details.userName },
                firstName = details.firstName,
                lastName = details.lastName,
                birthday = Date(UserDetails.getDateTimestamp().getMillis()),
                gender = details.gender,
                height = details.getHeight(),
                weight = details.getWeight(),
                physicalCondition = details.physicalCondition,
                distanceUnit = details.distanceUnit,
                weightUnit = details.weightUnit,
                isUserInfoVisible = !clubFeatures.isNonFitnessClub(),
                isSexVisible = !clubFeatures.isGenderOptionsHidden(),
            )
        }

        // Built once with the remembered state, so the view model owns all later state changes and
        // initialState is read only on first composition.
        val viewModel = remember {
            SettingsAccountViewModel(
                initialState = state,
                userDetails = userDetails,
                navigator = navigator,
                genderRepository = genderRepository,
                userMapper = userMapper,
                userRequester = userRequesterRepository,
                syncWorkerManager = syncWorkerManager,
                networkDetector = networkDetector,
                analyticsInteractor = analyticsInteractor,
                resourceRetriever = resourceRetriever,
                syncPermissionInteractor = syncPermissionInteractor
            )
        }

        // True only when this content is mounted at the ACCOUNT route of
        // FitnessSettingScreenRoutes; at any other route it is false, and the screen does not
        // finish the activity on back.
        val isScreen = (route == FitnessSettingScreenRoutes.ACCOUNT.route)

        // Pops the account details route, then navigates up in the outer controller
        val clearAndHome: () -> Unit = {
            navController.popBackStack(route = AccountRoutes.ACCOUNT_DETAILS.route, inclusive = true)
            backNavController.navigateUp()
        }

        // The two action wrappers are remembered with their callback as key, so the same lambda
        // instance is passed on each recomposition until the callback itself changes; clearAndHome
        // is recreated on each recomposition.
        SettingsAccountScreen(
            viewModel = viewModel,
            navController = navController,
            dateFormatter = formatter,
            finishOnBack = isScreen,
            onFinishActivity = remember(onFirstAction) { { onFirstAction() } },
            onEmailChanged = remember(onSecondAction) { { onSecondAction() } },
            onBackPressed = clearAndHome
        )
    }
}
