/*
 * Keeps the grant-access settings state in a MutableStateFlow that the screen can also write
 * through stateFlow and updateState. Each server call, whether grant, revoke or load, ends in
 * either showAccess or showErrorDialog. Both of those clear the loading and saving flags, so a
 * spinner cannot outlive its request. Catching Exception turns any failure into the error dialog
 * rather than a crash.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.grant_access

import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor

/**
 * Whether support staff may open the user's account, and until when; granting and revoking go
 * through [supportAccessInteractor], and each answer ends the loading and saving states.
 */
class SettingsGrantAccessViewModel(
    state: SettingsGrantAccessState,
    private val supportAccessInteractor: SupportAccessInteractor,
    private val networkDetector: NetworkDetector,
) : BaseViewModel<SettingsGrantAccessState>(MutableStateFlow(state)) {

    /**
     * The dialog currently shown. A null dialogState means no dialog.
     */
    enum class DialogState {
        GRANT_ACCESS,
        REVOKE_ACCESS,
        NETWORK_REQUIRED
    }

    val stateFlow: MutableStateFlow<SettingsGrantAccessState> get() = state

    fun updateState(newState: SettingsGrantAccessState) = setState(newState)

    /**
     * Both records the connectivity in the state and returns it, so the caller can pick
     * NETWORK_REQUIRED from the same check.
     */
    fun isNetworkAvailable(): Boolean {
        val connected = networkDetector.isConnected()
        setState(state.value.copy(isNetworkAvailable = connected))
        return connected
    }

    fun showDialog(dialogState: DialogState) = setState(state.value.copy(dialogState = dialogState))

    fun dismissDialog() = setState(state.value.copy(dialogState = null))

    fun showErrorDialog() = setState(state.value.copy(isLoading = false, isSaving = false, showErrorDialog = true))

    /** Shows the access as the server holds it: granted while its end lies ahead. */
    fun showAccess(grantedUntil: Timestamp?) {
        // Worked example: an end one hour past now sets isAccessGranted to true. An end in the
        // past, or null, sets it to false. A null end keeps the previous accessGrantedUntil rather
        // than clearing it.
        setState(
            state.value.copy(
                isAccessGranted = grantedUntil != null && grantedUntil.getMillis() > Timestamp.absoluteNow().getMillis(),
                accessGrantedUntil = grantedUntil ?: state.value.accessGrantedUntil,
                isLoading = false,
                isSaving = false,
                showErrorDialog = false,
            )
        )
    }

    suspend fun grantAccess() {
        try {
            // The end returned by the grant call becomes the new access end.
            showAccess(supportAccessInteractor.grantSupportAccess())
        } catch (_: Exception) {
            showErrorDialog()
        }
    }

    suspend fun revokeAccess() {
        try {
            supportAccessInteractor.revokeSupportAccess()
            // Reached only if revoking did not throw, and it marks the access as not granted.
            showAccess(null)
        } catch (_: Exception) {
            showErrorDialog()
        }
    }

    /**
     * Internal, so callers outside the module use loadGrantAccess.
     */
    internal suspend fun loadAccess() {
        try {
            showAccess(supportAccessInteractor.getSupportAccessGrantedUntil())
        } catch (_: Exception) {
            showErrorDialog()
        }
    }
}

/** Loads the current access into [viewModel]'s state. */
suspend fun loadGrantAccess(viewModel: SettingsGrantAccessViewModel) = viewModel.loadAccess()
