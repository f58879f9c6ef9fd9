/*
 * Builds the Compose navigation graphs for the fitness settings. FitnessSettingsNavigator hosts
 * the top-level settings destinations. AccountNavHost, NotificationNavHost and TrainingNavHost
 * each host a smaller graph with its own NavHostController. Every destination is drawn by calling
 * a factory with its dependencies and then invoking the content lambda it returns with the
 * AnimatedContentScope receiver and the NavBackStackEntry. Each smaller host hands the outer
 * controller only to its start screen, so only that screen can leave the graph through the outer
 * back stack. The notification and training hosts each build one default state and one view model
 * and share them across all of their destinations.
 */
package velrato.android.virtuagym.presentation.screen.settings

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.compose.extensions.enterTransition
import velrato.android.compose.extensions.enterTransitionMainScreen
import velrato.android.compose.extensions.exitTransition
import velrato.android.compose.extensions.exitTransitionMainScreen
import velrato.android.compose.extensions.popEnterTransition
import velrato.android.compose.extensions.popExitTransition
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel

/**
 * Hosts the account graph: the details screen is the start and the delete-account screen is the
 * second destination. The caller passes in the outer controller so the details screen can leave
 * this graph.
 */
@Composable
fun AccountNavHost(
    parentNavController: NavHostController,
    settingsAccountStateProvider: SettingsAccountStateProvider,
    userDetails: UserDetails,
    navigator: Navigator,
    genderRepository: GenderRepository,
    userMapper: UserMapper,
    userRequester: UserRequesterRepository,
    syncWorkerManager: SyncWorkerManager,
    networkDetector: NetworkDetector,
    clubFeatures: ClubFeatures,
    analyticsInteractor: AnalyticsInteractor,
    resourceRetriever: ResourceRetriever,
    syncPermissionInteractor: SyncPermissionInteractor,
    dateFormatter: DateFormatter,
    fitnessApiClient: FitnessApiClient,
    sessionHandler: SessionHandler,
    onFinishActivity: () -> Unit,
    onEmailChanged: () -> Unit
) {
    // A separate controller gives this graph its own back stack. Popping it never removes entries
    // from the outer settings stack.
    val navController = rememberNavController()
    // Kept in a local because the same value is both the start destination and the route handed to
    // the details content.
    val startRoute = AccountRoutes.ACCOUNT_DETAILS.route

    // The graph is declared inside the composition, so it is rebuilt on recomposition with the
    // current parameter values.
    NavHost(
        navController = navController,
        startDestination = startRoute
    ) {
        // Start destination, using the standard four transitions for pushing and popping.
        composable(
            route = AccountRoutes.ACCOUNT_DETAILS.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // onFirstAction maps to onFinishActivity and onSecondAction to onEmailChanged, so the
            // content decides when the activity closes or an email change is reported. Two
            // controllers are passed: navController moves within the account graph, for example to
            // DELETE_ACCOUNT. backNavController is the outer controller, used to leave the graph.
            AccountNavHostContent(
                navController = navController,
                formatter = dateFormatter,
                route = startRoute,
                onFirstAction = onFinishActivity,
                onSecondAction = onEmailChanged,
                accountStateProvider = settingsAccountStateProvider,
                userDetails = userDetails,
                navigator = navigator,
                genderRepository = genderRepository,
                userMapper = userMapper,
                userRequesterRepository = userRequester,
                syncWorkerManager = syncWorkerManager,
                networkDetector = networkDetector,
                analyticsInteractor = analyticsInteractor,
                resourceRetriever = resourceRetriever,
                syncPermissionInteractor = syncPermissionInteractor,
                backNavController = parentNavController
            )(this, it)
        }
        // Reached only by navigating from the details screen with navController. It is never the
        // start destination.
        composable(
            route = AccountRoutes.DELETE_ACCOUNT.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Gets only the nested controller, so navigating back from here pops back to the
            // account details entry, not out of the graph.
            DeleteAccountRouteContent(
                apiClient = fitnessApiClient,
                sessionHandler = sessionHandler,
                navigator = navigator,
                resourceRetriever = resourceRetriever,
                networkDetector = networkDetector,
                navController = navController
            )(this, it)
        }
    }
}
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun FitnessSettingsNavigator(
    dateFormatter: DateFormatter,
    userDetails: UserDetails,
    routes: FitnessSettingScreenRoutes?,
    navigator: Navigator,
    externalActionHandler: ExternalActionHandler,
    syncWorkerManager: SyncWorkerManager,
    sessionHandler: SessionHandler,
    genderRepository: GenderRepository,
    userMapper: UserMapper,
    userRequester: UserRequesterRepository,
    clubFeatures: ClubFeatures,
    settingsAccountStateProvider: SettingsAccountStateProvider,
    settingsOverviewProvider: SettingsOverviewProvider,
    networkDetector: NetworkDetector,
    analyticsInteractor: AnalyticsInteractor,
    resourceRetriever: ResourceRetriever,
    clubRepository: ClubRepository,
    userPrivacyApiRepository: UserPrivacyApiRepository,
    packageName: String,
    accessInteractor: SupportAccessInteractor,
    userSettingsRequester: UserSettingsRequester,
    deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    reminderNotificationController : ReminderNotificationController,
    audioPreferences: AudioPreferences,
    userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper,
    displayDensityInteractor: TrainingSettingsDisplayDensityInteractor,
    syncPermissionInteractor: SyncPermissionInteractor,
    fitnessApiClient: FitnessApiClient,
    onFinishActivity: () -> Unit,
    onEmailChanged: () -> Unit
) {
    // Owns the top-level back stack. Its controller is handed to every destination factory as
    // navController.
    val navController = rememberNavController()
    // Elvis fallback: when routes is null, startRoute is OVERVIEW.route. When routes is TRAINING,
    // the graph opens directly on the training screen and the overview is not placed below it.
    val startRoute = routes?.route ?: FitnessSettingScreenRoutes.OVERVIEW.route
    // Modifier order matters here. statusBarsPadding is applied first, so the background_primary
    // color is drawn only inside the padded area, not under the status bar.
    NavHost(
        navController = navController,
        startDestination = startRoute,
        modifier = Modifier
            .statusBarsPadding()
            .background(colorResource(R.color.background_primary))
    ) {
        // The overview only animates when leaving it and when returning to it.
        composable(
            route = FitnessSettingScreenRoutes.OVERVIEW.route,
            exitTransition = exitTransitionMainScreen(),
            popEnterTransition = enterTransitionMainScreen(),
        ) {
            // Back from the overview is wired straight to onFinishActivity, because as the usual
            // start destination there is nothing below it on this stack.
            OverviewRouteContent(
                navController = navController,
                onBack = onFinishActivity,
                overviewProvider = settingsOverviewProvider,
                externalActionHandler = externalActionHandler,
                syncWorkerManager = syncWorkerManager,
                sessionHandler = sessionHandler,
                navigator = navigator,
                resourceRetriever = resourceRetriever,
                analyticsInteractor = analyticsInteractor
            )(this, it)
        }

        // Account section. The same enter, exit, pop-enter and pop-exit transitions are used by
        // every non-overview destination in this graph.
        composable(
            route = FitnessSettingScreenRoutes.ACCOUNT.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Gets the largest set of dependencies in this graph, including fitnessApiClient and
            // sessionHandler. AccountNavHost takes the same list, which includes what the
            // delete-account screen needs. The finish and email callbacks are passed under the
            // generic onFirstAction and onSecondAction names, as AccountNavHost expects.
            AccountSettingsRoute(
                navController = navController,
                settingsAccountStateProvider = settingsAccountStateProvider,
                userDetails = userDetails,
                navigator = navigator,
                genderRepository = genderRepository,
                userMapper = userMapper,
                userRequesterRepository = userRequester,
                syncWorkerManager = syncWorkerManager,
                networkDetector = networkDetector,
                clubFeatures = clubFeatures,
                analyticsInteractor = analyticsInteractor,
                resourceRetriever = resourceRetriever,
                syncPermissionInteractor = syncPermissionInteractor,
                dateFormatter = dateFormatter,
                fitnessApiClient = fitnessApiClient,
                sessionHandler = sessionHandler,
                onFirstAction = onFinishActivity,
                onSecondAction = onEmailChanged
            )(this, it)
        }
        // Training section. It may be the start destination when routes is TRAINING, so its pop
        // transitions may never run in that case.
        composable(
            route = FitnessSettingScreenRoutes.TRAINING.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // routes is passed again, with OVERVIEW when null, together with onDone mapped to
            // onFinishActivity. The training content therefore gets both the requested entry route
            // and a way to close the activity.
            TrainingSettingsRoute(
                navController = navController,
                audioPreferences = audioPreferences,
                userDetails = userDetails,
                userSettingsPrefsDataMapper = userSettingsPrefsDataMapper,
                trainingSettingsDisplayDensityInteractor = displayDensityInteractor,
                routes = routes ?: FitnessSettingScreenRoutes.OVERVIEW,
                onDone = onFinishActivity
            )(this, it)
        }

        // Notifications section. NotificationNavHost is annotated with API level 31.
        composable(
            route = FitnessSettingScreenRoutes.NOTIFICATIONS.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Gets every dependency NotificationNavHost builds its state provider and view model
            // from, plus navController as the outer controller.
            NotificationSettingsRoute(
                navController = navController,
                externalActionHandler = externalActionHandler,
                userSettingsRequester = userSettingsRequester,
                deviceRegistrationDataMapper = deviceRegistrationDataMapper,
                reminderNotificationController = reminderNotificationController,
                analyticsInteractor = analyticsInteractor,
                clubFeatures = clubFeatures,
                networkDetector = networkDetector,
                resourceRetriever = resourceRetriever,
                userDetails = userDetails
            )(this, it)
        }

        // Grant-access section, with the smallest set of dependencies: network state and the
        // support access interactor.
        composable(
            route = FitnessSettingScreenRoutes.GRANT_ACCESS.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Only navController, networkDetector and supportAccessInteractor are passed, so this
            // screen has no finish callback and can leave only through the controller.
            GrantAccessSettingsRoute(
                navController = navController,
                networkDetector = networkDetector,
                supportAccessInteractor = accessInteractor
            )(this, it)
        }
        // Help section.
        composable(
            route = FitnessSettingScreenRoutes.HELP.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // packageName arrives as a plain String parameter here, unlike TrainingNavHost, which
            // reads it from a Context.
            HelpSettingsRoute(
                analyticsInteractor = analyticsInteractor,
                clubRepository = clubRepository,
                userDetails = userDetails,
                resourceRetriever = resourceRetriever,
                externalActionHandler = externalActionHandler,
                packageName = packageName,
                navController = navController
            )(this, it)
        }

        // Privacy section, the last destination registered in this graph.
        composable(
            route = FitnessSettingScreenRoutes.PRIVACY.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Like training, it gets the entry route with an OVERVIEW fallback and the finish
            // callback as onBack, in addition to navController.
            SettingsPrivacyDestination(
                clubFeatures = clubFeatures,
                networkDetector = networkDetector,
                userDetails = userDetails,
                analyticsInteractor = analyticsInteractor,
                userPrivacyApiRepository = userPrivacyApiRepository,
                resourceRetriever = resourceRetriever,
                routes = routes ?: FitnessSettingScreenRoutes.OVERVIEW,
                onBack = onFinishActivity,
                navController = navController
            )(this, it)
        }
    }
}

/**
 * Nested notifications graph with an overview start screen and four category screens: activity,
 * schedule, social and goals. One view model is created here and shared by all five, so a change
 * made on a category screen is already in that object when the user returns to the overview.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun NotificationNavHost(
    parentNavController: NavHostController,
    externalActionHandler: ExternalActionHandler,
    userSettingsRequester: UserSettingsRequester,
    deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    reminderNotificationController : ReminderNotificationController,
    analyticsInteractor: AnalyticsInteractor,
    clubFeatures: ClubFeatures,
    networkDetector: NetworkDetector,
    resourceRetriever: ResourceRetriever,
    userDetails: UserDetails,
) {
    // Nested controller. Popping a category screen returns to the notification overview without
    // touching the outer stack.
    val navController = rememberNavController()
    // Read during composition because the view model constructor below needs a Context, and
    // LocalContext is only available inside a composable.
    val context = LocalContext.current
    // The overview is always the first notification screen. No start route is taken from the
    // caller.
    val startRoute = NotificationRoutes.OVERVIEW.route
    // remember without keys computes the default state once while this host stays in composition.
    // Later recompositions reuse it even if the passed dependencies change. The provider object
    // itself is not kept, only the result of provideDefaultState.
    val defaultState = remember {
        SettingsNotificationStateProvider(
            deviceRegistrationDataMapper,
            reminderNotificationController,
            clubFeatures,
            networkDetector
        ).provideDefaultState()
    }

    // Must come after defaultState, which is its first constructor argument. Also created once
    // through remember, so it is a plain object tied to this host's composition. It is discarded
    // when the host leaves composition and built again, from a fresh default state, when it
    // returns.
    val viewModel = remember {
        FitnessSettingsNotificationViewModel(
            defaultState,
            context,
            externalActionHandler,
            userSettingsRequester,
            deviceRegistrationDataMapper,
            reminderNotificationController,
            analyticsInteractor,
            clubFeatures,
            networkDetector,
            resourceRetriever,
            userDetails
        )
    }

    // Every destination below receives the same viewModel instance captured from the enclosing
    // scope.
    NavHost(
        navController = navController,
        startDestination = startRoute
    ) {
        // Start destination of the notification graph.
        composable(
            route = NotificationRoutes.OVERVIEW.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // The only destination given parentNavigator, the outer settings controller. Backing
            // out of the whole notification graph therefore happens from here.
            NotificationOverviewDestination(
                viewModel = viewModel,
                navController = navController,
                parentNavigator = parentNavController
            )(this, it)
        }
        // Category screen reached from the overview through navController.
        composable(
            route = NotificationRoutes.ACTIVITY.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Receives the shared viewModel and only the nested controller, so back returns to the
            // notification overview.
            ActivityNotificationDestination(
                viewModel = viewModel,
                navController = navController,
            )(this, it)
        }
        // Schedule category, registered like the activity screen.
        composable(
            route = NotificationRoutes.SCHEDULE.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Same pattern: shared viewModel and nested controller only.
            ScheduleNotificationDestination(
                viewModel = viewModel,
                navController = navController
            )(this, it)
        }
        // Social category, registered like the others.
        composable(
            route = NotificationRoutes.SOCIAL.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Shared viewModel and nested controller. It has no access to the outer graph.
            SocialNotificationDestination(
                viewModel = viewModel,
                navController = navController
            )(this, it)
        }
        // Goals category, the last destination registered in this graph.
        composable(
            route = NotificationRoutes.GOALS.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Shared viewModel and nested controller, like the other category screens.
            GoalsNotificationDestination(
                viewModel = viewModel,
                navController = navController
            )(this, it)
        }
    }
}

/**
 * Nested training graph with an overview start screen plus coach and training-view screens, all
 * sharing one view model. Context is taken as a parameter, not read from LocalContext, and is used
 * here only to get the package name.
 */
@Composable
fun TrainingNavHost(
    parentNavController: NavHostController,
    audioPreferences: AudioPreferences,
    userDetails: UserDetails,
    context: Context,
    userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper,
    displayDensityInteractor: TrainingSettingsDisplayDensityInteractor,
    routes: FitnessSettingScreenRoutes?,
    onFinishActivity: () -> Unit
) {
    // The nested start is always the training overview, whatever routes the outer graph was opened
    // with.
    val startRoute = TrainingRoutes.OVERVIEW.route
    // Separate back stack for the training sub-screens, so popping COACH or TRAINING_VIEW returns
    // to the training overview.
    val navController = rememberNavController()
    // Read on every recomposition. Only the first value reaches the view model, because the view
    // model is created inside remember.
    val packageName = context.packageName
    val baseUri = "android.resource://$packageName/"

    // Computed once while the host stays in composition. It is derived only from audioPreferences
    // and userDetails, and changes to those parameters later are not picked up.
    val defaultState = remember {
        SettingsTrainingStateProvider(
            audioPreferences = audioPreferences,
            userDetails = userDetails
        ).provideDefaultState()
    }

    // Built after defaultState, which it receives first. It is kept by remember for the lifetime
    // of this host in composition and shared by all three destinations below.
    val viewModel = remember {
        SettingsTrainingViewModel(
            defaultState,
            audioPreferences,
            baseUri,
            userSettingsPrefsDataMapper,
            displayDensityInteractor
        )
    }

    // As in the other nested hosts, each destination receives the same remembered viewModel.
    NavHost(
        navController = navController,
        startDestination = startRoute,
    ) {
        // Start destination of the training graph.
        composable(
            route = TrainingRoutes.OVERVIEW.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Gets the outer controller as parentNavigator, onFinishActivity as onBack, and the
            // entry route with a fallback to OVERVIEW when routes is null. These are the ways out
            // of this nested graph.
            TrainingOverviewDestination(
                viewModel = viewModel,
                navController = navController,
                routes = routes ?: FitnessSettingScreenRoutes.OVERVIEW,
                onBack = onFinishActivity,
                parentNavigator = parentNavController
            )(this, it)
        }
        // Coach sub-screen, reached from the overview through navController.
        composable(
            route = TrainingRoutes.COACH.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Uses the shared viewModel, so a coach choice made here is in the same object the
            // overview reads after popping back.
            CoachGenderDestination(
                navController = navController,
                viewModel = viewModel
            )(this, it)
        }
        // Training-view sub-screen, registered like the coach screen.
        composable(
            route = TrainingRoutes.TRAINING_VIEW.route,
            enterTransition = enterTransition(),
            exitTransition = exitTransition(),
            popExitTransition = popExitTransition(),
            popEnterTransition = popEnterTransition()
        ) {
            // Shared viewModel and nested controller only. Back returns to the training overview.
            TrainingNavDestination(
                navController = navController,
                viewModel = viewModel
            )(this, it)
        }
    }
}
