/*
 * Holds the immutable UI state for the delete-account screen, with DEFAULT as the starting value
 * from which changed copies are derived.
 */
package velrato.android.common.presentation.screen.deleteaccount

data class DeleteAccountState(
    val clubNames: List<String>,
    val verificationCode: Int?,
    val isLoadingDeleteAccountParameters: Boolean,
    val isDeleteAccountInProgress: Boolean,
    val errorMessage: String?,
    val dialogState: DialogState,
    val shouldShowInputErrorState: Boolean,
    val isNetworkAvailable: Boolean,
) {

    companion object {
        /**
         * Starts with no dialog, no loading and no error, and treats the network as available
         * until told otherwise.
         */
        val DEFAULT = DeleteAccountState(
            clubNames = emptyList(),
            verificationCode = null,
            isLoadingDeleteAccountParameters = false,
            isDeleteAccountInProgress = false,
            errorMessage = null,
            dialogState = DialogState.NONE,
            shouldShowInputErrorState = false,
            isNetworkAvailable = true,
        )
    }

    /**
     * Selects which dialog, if any, the screen shows; NONE means no dialog is shown.
     */
    enum class DialogState {
        NONE,
        ERROR_LOADING_PARAMETERS,
        ERROR_DELETE_ACCOUNT,
        NETWORK_ERROR,
    }
}
