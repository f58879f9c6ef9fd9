/*
 * Runs a delete-account screen: on creation it checks connectivity and, only when online, loads
 * the club list and a verification code on the IO dispatcher. The user then submits a code through
 * deleteAccount, which rechecks the network, sends the code and, on success, logs out and
 * navigates away. Every result is written into one DeleteAccountState held by BaseViewModel,
 * always through setState with a copy. Failures set an error message and a dialog state, which
 * dismissError resets to NONE.
 */
package velrato.android.common.presentation.screen.deleteaccount

import androidx.lifecycle.viewModelScope
import velrato.android.common.R
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.account.jsonmodel.DeleteAccountJsonRequestBody
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.IAccessNavigator
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeleteAccountViewModel(
    state: DeleteAccountState,
    apiClient: FitnessApiClient,
    private val sessionHandler: SessionHandler,
    navigator: Navigator,
    private val resourceRetriever: ResourceRetriever,
    private val networkDetector: NetworkDetector
) : BaseViewModel<DeleteAccountState>(MutableStateFlow(state)) {

    /**
     * Held as BaseApiClient, so only the delete-account client reachable through that type is used
     * here.
     */
    private val apiClient: BaseApiClient = apiClient
    private val navigator: IAccessNavigator = navigator

    init {
        // When offline, nothing is loaded and only isNetworkAvailable becomes false; nothing in
        // this class starts the load again.
        if (checkNetworkAvailability()) viewModelScope.launch(Dispatchers.IO) { getDeleteAccountParameters() }
    }

    private suspend fun getDeleteAccountParameters() {
        setState {
            copy(
                isLoadingDeleteAccountParameters = true,
            )
        }
        try {
            val response = apiClient.deleteAccountApiClient.get()

            // Only a successful HTTP status on the raw response counts as success; a failed status
            // takes the error branch instead of throwing.
            if (response.raw().isSuccessful) {
                // The club with id 1 is left out of the listed clubs
                val clubsToDisplay = response.body()?.result?.clubs?.filter { club ->
                    club.club_id != 1
                }?.map { club ->
                    club.club_name
                } ?: emptyList()
                // The loading flag is cleared together with the data, so the screen never shows
                // the clubs while still loading.
                setState {
                    copy(
                        clubNames = clubsToDisplay,
                        isLoadingDeleteAccountParameters = false,
                        verificationCode = response.body()?.result?.verification_code,
                    )
                }
            } else {
                // A null error body gives a null message. A body that is not JSON, or that has no
                // "message" key, makes JSONObject throw, and the catch below shows the generic
                // error instead.
                val errorMessage = response.errorBody()?.let { body ->
                    JSONObject(body.string()).getString("message")
                }
                setState {
                    copy(
                        isLoadingDeleteAccountParameters = false,
                        errorMessage = errorMessage,
                        dialogState = DeleteAccountState.DialogState.ERROR_LOADING_PARAMETERS
                    )
                }
            }
        } catch (e: Exception) {
            // isLoadingDeleteAccountParameters is set false here, so the loading flag clears after
            // a thrown exception.
            setState {
                copy(
                    isLoadingDeleteAccountParameters = false,
                    errorMessage = resourceRetriever.getString(R.string.error_generic),
                    dialogState = DeleteAccountState.DialogState.ERROR_LOADING_PARAMETERS
                )
            }
        }
    }

    /**
     * Also records the result in state, so callers get the flag back and the screen sees it too.
     */
    fun checkNetworkAvailability(): Boolean {
        val isNetworkAvailable = networkDetector.isConnected()
        setState {
            copy(
                isNetworkAvailable = isNetworkAvailable
            )
        }
        return isNetworkAvailable
    }

    fun dismissError() {
        setState {
            copy(
                dialogState = DeleteAccountState.DialogState.NONE
            )
        }
    }

    /**
     * Goes offline check, then code length check, then the request; only the request step sets
     * isDeleteAccountInProgress.
     */
    suspend fun deleteAccount(verificationCode: String) {
        if (!checkNetworkAvailability()) {
            setState {
                copy(
                    errorMessage = resourceRetriever.getString(R.string.please_try_again_later),
                )
            }
            // The message is set before the dialog state, so when the dialog appears its text is
            // already in state.
            setState {
                copy(
                    dialogState = DeleteAccountState.DialogState.NETWORK_ERROR
                )
            }
            return
        }
        // For example, "12345" (5 characters) only raises the input error and sends nothing, while
        // "123456" goes on to the request.
        if (verificationCode.length < 6) {
            setState {
                copy(
                    shouldShowInputErrorState = true,
                )
            }
            return
        } else {
            setState {
                copy(
                    isDeleteAccountInProgress = true,
                )
            }
            // Only the length is checked above, so a code that is not all digits, or too long for
            // an Int, makes toInt throw before the request is sent; that throw is caught below and
            // shows the generic error.
            try {
                val requestBody = DeleteAccountJsonRequestBody(verificationCode.toInt())
                val response = apiClient.deleteAccountApiClient.put(requestBody)
                if (response.raw().isSuccessful) {
                    setState {
                        copy(
                            isDeleteAccountInProgress = false,
                            shouldShowInputErrorState = false,
                        )
                    }
                    // The progress and input error flags are cleared before logging out, so the
                    // screen is reset even if navigation follows at once.
                    logOutUser()
                } else {
                    // This path reads "statusmessage", not the "message" key used when loading
                    // parameters; the same parse failures fall to the catch.
                    val errorMessage = response.errorBody()?.let { errorBody ->
                        JSONObject(errorBody.string()).getString("statusmessage")
                    }
                    setState {
                        copy(
                            isDeleteAccountInProgress = false,
                            errorMessage = errorMessage,
                            dialogState = DeleteAccountState.DialogState.ERROR_DELETE_ACCOUNT,
                            shouldShowInputErrorState = false
                        )
                    }
                }
            } catch (exception: Exception) {
                setState {
                    copy(
                        isDeleteAccountInProgress = false,
                        errorMessage = resourceRetriever.getString(R.string.error_generic),
                        dialogState = DeleteAccountState.DialogState.ERROR_DELETE_ACCOUNT
                    )
                }
            }
        }
    }

    /**
     * The session is cleared before navigating, so the screen after logout never sees the old
     * session.
     */
    suspend fun logOutUser() {
        sessionHandler.logOut()
        navigator.navigateAfterLogout()
    }
}
