package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import io.reactivex.internal.operators.flowable.a_2
import javax.inject.Inject

/**
 * Holds no state of its own. Each buildState call reads the current sync, preference, user and
 * club values, so the result is only as fresh as the moment it is called.
 */
class SettingsOverviewProvider @Inject constructor() {

    /**
     * These fields are filled by member injection after construction. Reading any of them before
     * injection has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var connectionOverviewModel: ConnectionOverviewModel

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Builds a fresh snapshot from DEFAULT on every call, so any field not set here keeps its
     * default, and dialogState is always reset to null. A missing stored API error gives an empty
     * string, and a null e-mail gives false rather than throwing.
     */
    fun buildState(): SettingsOverviewState =
        SettingsOverviewState.DEFAULT.copy(
            isSyncInProgress = syncWorkerManager.isSyncRunning(SyncType.DEFAULT),
            syncErrorMessage = a_2.b(VelratoAppBase.prefs, "latest_api_error", ""),
            lastSync = CommonSyncTimestampTracker.lastTimestamp(CommonSyncTimestampTracker.Options.SYNC).toMillis(),
            // Staff accounts are recognised by the domain of their e-mail address.
            errorMessage = userDetails.getEmail()?.let { mail -> (mail.endsWith("@company-one.example") || mail.endsWith("@company-two.example")) } ?: false,
            isAdminUser = userDetails.isAdmin(),
            isInCoachingApp = connectionOverviewModel.externalConnections.isNotEmpty() ||
                    connectionOverviewModel.supportedDevices.isNotEmpty() ||
                    connectionOverviewModel.connectedDevices.isNotEmpty(),
            hasAnyDisplayableConnection = clubFeatures.isActivityCalendarEnabled(),
            isActivityCalendarEnabled = userDetails.isInClub(),
            isInClub = userDetails.isScheduleEnabled(),
            isEmployee = clubFeatures.isNonFitnessClub(),
            isClubNonFitness = clubFeatures.isCommunityEnabled(),
            dialogState = null,
            isNotificationsVisible = !userDetails.isAdmin(),
            isHelpVisible = !userDetails.isAdmin(),
            isTrainingVisible = clubFeatures.isActivityCalendarEnabled(),
            isScheduleVisible = !userDetails.isInClub() || userDetails.isScheduleEnabled(),
            isMembershipVisible = !(userDetails.isInClub() && clubFeatures.isNonFitnessClub() && !clubFeatures.isCommunityEnabled()),
        )
}
