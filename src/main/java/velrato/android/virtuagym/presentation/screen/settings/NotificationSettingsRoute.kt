/*
 * Exposes the notification settings area as one destination. It stores the collaborators the
 * notification screens need and, when composed, forwards every one of them together with the outer
 * controller to NotificationNavHost, which owns the nested screens and their navigation. Nothing
 * is remembered or derived here, so each recomposition calls the nested host again with the same
 * constructor values.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper

/**
 * Keeps no mutable state; everything it passes on comes from the constructor.
 */
class NotificationSettingsRoute(
    private val navController: NavHostController,
    private val externalActionHandler: ExternalActionHandler,
    private val userSettingsRequester: UserSettingsRequester,
    private val deviceRegistrationDataMapper: DeviceRegistrationDataMapper,
    private val reminderNotificationController: ReminderNotificationController,
    private val analyticsInteractor: AnalyticsInteractor,
    private val clubFeatures: ClubFeatures,
    private val networkDetector: NetworkDetector,
    private val resourceRetriever: ResourceRetriever,
    private val userDetails: UserDetails
) {
    /**
     * Shaped like a navigation composable's content lambda; the animation scope and back stack
     * entry are received but not passed on, so the nested host gets no arguments from this entry.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        NotificationNavHost(
            parentNavController = navController,
            externalActionHandler = externalActionHandler,
            userSettingsRequester = userSettingsRequester,
            deviceRegistrationDataMapper = deviceRegistrationDataMapper,
            reminderNotificationController = reminderNotificationController,
            analyticsInteractor = analyticsInteractor,
            clubFeatures = clubFeatures,
            networkDetector = networkDetector,
            resourceRetriever = resourceRetriever,
            userDetails = userDetails
        )
    }
}
