package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import io.reactivex.internal.operators.flowable.JsonAdapterHelpers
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
     * default, and dialogState is always reset to NONE. A missing stored API error gives an empty
     * string.
     */
    fun buildState(): SettingsOverviewState {
        // Club owners manage their club in the web admin.
        val isAdmin = userDetails.isClubOwner
        return SettingsOverviewState.DEFAULT.copy(
            isSyncInProgress = syncWorkerManager.isRunning(SyncType.DEFAULT),
            syncErrorMessage = JsonAdapterHelpers.readString(VelratoAppBase.prefs, "latest_api_error", ""),
            lastSync = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC).toMillis(),
            isAdminUser = isAdmin,
            isInCoachingApp = userDetails.isCoachApp(),
            hasAnyDisplayableConnection = connectionOverviewModel.hasConnections(),
            isActivityCalendarEnabled = clubFeatures.isActivityCalendarEnabled(),
            isInClub = userDetails.hasClub(),
            // Staff accounts are recognised by the domain of their e-mail address.
            isEmployee = userDetails.getEmail().let { mail -> mail.endsWith("@company-one.example") || mail.endsWith("@company-two.example") },
            isClubNonFitness = clubFeatures.isNonFitnessClub(),
            isClubCommunityEnabled = clubFeatures.isCommunityEnabled(),
            dialogState = SettingsOverviewViewModel.DialogState.NONE,
            isNotificationsVisible = !isAdmin,
            isHelpVisible = !isAdmin,
            isTrainingVisible = clubFeatures.isActivityCalendarEnabled(),
            isPrivacyVisible = !(userDetails.hasClub() && clubFeatures.isNonFitnessClub() && !clubFeatures.isCommunityEnabled()),
        )
    }
}
