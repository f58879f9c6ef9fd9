/*
 * Holds everything the settings overview screen renders: sync progress and errors, the last sync
 * time, user and club flags, the open dialog and which sections show. The view model keeps one
 * instance and replaces it with copies or freshly built values.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

data class SettingsOverviewState(
    val isSyncInProgress: Boolean,
    val syncErrorMessage: String,
    val lastSync: Long,
    val errorMessage: String,
    val isAdminUser: Boolean,
    val isInCoachingApp: Boolean,
    val hasAnyDisplayableConnection: Boolean,
    val isActivityCalendarEnabled: Boolean,
    val isInClub: Boolean,
    val isEmployee: Boolean,
    val isClubNonFitness: Boolean,
    val isClubCommunityEnabled: Boolean,
    val dialogState: SettingsOverviewViewModel.DialogState,
    val isNotificationsVisible: Boolean,
    val isHelpVisible: Boolean,
    val isTrainingVisible: Boolean,
    val isAccessSettingsVisible: Boolean,
    val isPrivacyVisible: Boolean,
) {
    companion object {
        /**
         * Starting value: all role and club flags are false, both messages are empty, lastSync is
         * zero and no dialog is open, while the five section visibility flags start true.
         */
        val DEFAULT: SettingsOverviewState = SettingsOverviewState(
            isSyncInProgress = false,
            syncErrorMessage = "",
            lastSync = 0L,
            errorMessage = "",
            isAdminUser = false,
            isInCoachingApp = false,
            hasAnyDisplayableConnection = false,
            isActivityCalendarEnabled = false,
            isInClub = false,
            isEmployee = false,
            isClubNonFitness = false,
            isClubCommunityEnabled = false,
            dialogState = SettingsOverviewViewModel.DialogState.NONE,
            isNotificationsVisible = true,
            isHelpVisible = true,
            isTrainingVisible = true,
            isAccessSettingsVisible = true,
            isPrivacyVisible = true,
        )
    }
}
