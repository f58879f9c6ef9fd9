/*
 * Immutable UI state for the grant-access screen; each update replaces it through copy.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.grant_access

import velrato.android.common.data.unit.Timestamp

@Suppress("MagicNumber")
data class SettingsGrantAccessState(
    val isAccessGranted: Boolean,
    val accessGrantedUntil: Timestamp,
    val dialogState: SettingsGrantAccessViewModel.DialogState?,
    val isLoading: Boolean,
    val isNetworkAvailable: Boolean,
    val showErrorDialog: Boolean,
    val isSaving: Boolean,
) {
    companion object {
        /**
         * Built once when the companion object first initialises, so accessGrantedUntil is the
         * time of that first use, not of each later read.
         */
        val DEFAULT = SettingsGrantAccessState(
            isAccessGranted = false,
            accessGrantedUntil = Timestamp.Factory.now(),
            dialogState = null,
            isLoading = true,
            isNetworkAvailable = true,
            showErrorDialog = false,
            isSaving = false,
        )
    }
}
