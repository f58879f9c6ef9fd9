/*
 * Backs the account settings screen by holding its state and changing it through the base class's
 * setState, always by copying the current state value. The show/hide helpers toggle which bottom
 * sheet, dialog, spinner and error text the screen sees. The suspend update methods each skip
 * unchanged values, stop with an error dialog when offline, send the edited current user through
 * the requester, and on success update local storage and state. A unit change first queues a
 * background sync and then a full sync; the full sync's outcome either refreshes the unit fields
 * from userDetails or switches the local unit back.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * initialState seeds the MutableStateFlow handed to the base class, so every later change builds
 * on it through state.value.copy.
 */
class SettingsAccountViewModel(
    initialState: SettingsAccountState,
    val userDetails: UserDetails,
    val navigator: Navigator,
    val genderRepository: GenderRepository,
    private val userMapper: UserMapper,
    private val userRequester: UserRequesterRepository,
    private val syncWorkerManager: SyncWorkerManager,
    val networkDetector: NetworkDetector,
    val analyticsInteractor: AnalyticsInteractor,
    private val resourceRetriever: ResourceRetriever,
    val syncPermissionInteractor: SyncPermissionInteractor
) : BaseViewModel<SettingsAccountState>(MutableStateFlow(initialState)) {

    /**
     * NONE is paired with showBottomSheet = false in hideBottomSheet, so the two fields are
     * cleared together.
     */
    enum class BottomSheetState {
        NONE,
        SEX,
        WEIGHT_UNIT,
        DISTANCE_UNIT
    }

    /**
     * Only one dialog can be shown at a time because this single value names it; NONE means no
     * dialog.
     */
    enum class DialogState {
        NONE,
        FULL_NAME_ERROR,
        FULL_NAME,
        USER_NAME,
        EMAIL,
        HEIGHT,
        BIRTH_DATE,
        NO_NETWORK,
        ERROR_DIALOG,
    }

    internal fun hideBottomSheet() {
        setState(
            state.value.copy(
                showBottomSheet = false,
                bottomSheetState = BottomSheetState.NONE
            )
        )
    }

    internal fun dismissDialog() {
        setState(
            state.value.copy(
                dialogState = DialogState.NONE
            )
        )
    }

    internal fun hideProgress() {
        setState(
            state.value.copy(
                isLoading = false
            )
        )
    }

    /**
     * Once the background sync finishes, the full sync is queued whether that sync succeeded or
     * failed. The unit change therefore always ends in queueFullSync, whose callbacks settle the
     * flags and the spinner.
     */
    internal fun queueUnitChangedSync() {
        syncWorkerManager.enqueueSync(
            FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type,
            ExistingWorkPolicy.KEEP
        ).observeWorkStateForever(
            onSuccess = {
                queueFullSync()
            },
            onFailure = { syncFailure ->
                queueFullSync()
            }
        )
    }

    /**
     * Sets the visibility flag and the sheet type in one copy, so the screen never sees a visible
     * sheet with type NONE.
     */
    internal fun showBottomSheet(bottomSheetState: BottomSheetState) {
        setState(
            state.value.copy(
                showBottomSheet = true,
                bottomSheetState = bottomSheetState
            )
        )
    }

    internal fun showDialog(dialogState: DialogState) {
        setState(
            state.value.copy(
                dialogState = dialogState
            )
        )
    }

    internal fun showLoading() {
        setState(
            state.value.copy(
                isLoading = true
            )
        )
    }

    /**
     * The message is only stored here; a dialog state such as ERROR_DIALOG must also be set for it
     * to be shown.
     */
    internal fun showErrorMessage(errorMessage: String) {
        setState(
            state.value.copy(
                errorMessage = errorMessage
            )
        )
    }

    /**
     * The height is saved only to local userDetails and to state, with no server request, so it
     * takes effect without a network.
     */
    internal fun updateHeight(height: Height) {
        userDetails.setHeight(height)
        setState(
            state.value.copy(
                height = height
            )
        )
    }

    internal suspend fun updateEmail(email: String) {
        // If the email is unchanged, no request is sent and the spinner the caller started is
        // simply cleared.
        if (email == userMapper.getCurrentUser().email) {
            hideProgress()
            return
        }

        if (!networkDetector.isConnected()) {
            showGenericError()
            showDialog(DialogState.ERROR_DIALOG)
            hideProgress()
            return
        }

        try {
            val user = userMapper.getCurrentUser()
            user.email = (email)
            // The user is marked modified after the email is set, before it is passed to putEmail.
            user.markModified()

            when (val result = userRequester.putEmail(user)) {
                is ApiResult.Success -> {
                    // The new email is cached in preferences only after the server accepts it, so
                    // a failed request leaves the stored value alone.
                    VelratoAppBase.prefs.putString("profile.email", email)
                    // isEmailChangeSuccess lets the screen tell a finished change from a failed
                    // one, and the error and catch branches set it to false.
                    setState(state.value.copy(userAccount = email, isLoading = false, isEmailChangeSuccess = true))
                }

                is ApiResult.Error -> {
                    // The dialog text comes from the exception's message, not from the fixed
                    // connectivity string used on the offline and catch paths.
                    showErrorMessage(result.exception.message.toString())
                    showDialog(DialogState.ERROR_DIALOG)
                    setState(state.value.copy(isEmailChangeSuccess = false))
                }
                else -> {}
            }
        } catch (e: Exception) {
            showGenericError()
            showDialog(DialogState.ERROR_DIALOG)
            setState(state.value.copy(isEmailChangeSuccess = false))
        } finally {
            // The finally block clears the spinner on every path through the try, including
            // results matched by the empty else branch.
            hideProgress()
        }
    }

    internal suspend fun updateFullName(firstName: String, lastName: String) {
        // The request is skipped only when both names match. For example, the same first name with
        // a new last name still sends putCurrent.
        if (firstName == userMapper.getCurrentUser().firstName && lastName == userMapper.getCurrentUser().lastName) {
            hideProgress()
            return
        }

        if (!networkDetector.isConnected()) {
            showGenericError()
            showDialog(DialogState.ERROR_DIALOG)
            hideProgress()
            return
        }

        try {
            val user = userMapper.getCurrentUser()
            user.updateFirstName(firstName)
            user.updateLastName(lastName)
            // putCurrent sends the whole current user with both names updated in one request.
            when (val result = userRequester.putCurrent(user)) {
                is ApiResult.Success -> {
                    // Local userDetails gets the new names only once the server has accepted them.
                    userDetails.setName(firstName, lastName)
                    setState(
                        state.value.copy(
                            firstName = firstName,
                            lastName = lastName,
                            isLoading = false
                        )
                    )
                }

                is ApiResult.Error -> {
                    showErrorMessage(result.exception.message.toString())
                    // Name errors use FULL_NAME_ERROR instead of ERROR_DIALOG, so the screen shows
                    // a different dialog for this field.
                    showDialog(DialogState.FULL_NAME_ERROR)
                }
                else -> {}
            }
        } catch (e: Exception) {
            showGenericError()
            showDialog(DialogState.FULL_NAME_ERROR)
        } finally {
            hideProgress()
        }
    }

    internal suspend fun updateUserName(userName: String) {
        if (userName == userMapper.getCurrentUser().userName) {
            hideProgress()
            return
        }

        if (!networkDetector.isConnected()) {
            showErrorMessage(resourceRetriever.getString(R.string.network_error_connectivity_issues))
            showDialog(DialogState.ERROR_DIALOG)
            hideProgress()
            return
        }
        try {
            val user = userMapper.getCurrentUser()
            user.userName = (userName)
            user.markModified()
            when (val result = userRequester.putCurrent(user)) {
                is ApiResult.Success -> {
                    // The username is cached with setString here, while updateEmail uses
                    // putString.
                    VelratoAppBase.prefs.setString("profile.username", userName)
                    setState(state.value.copy(userName = userName, isLoading = false))
                }

                is ApiResult.Error -> {
                    showErrorMessage(result.exception.message.toString())
                    showDialog(DialogState.ERROR_DIALOG)
                }
                else -> {}
            }
        } catch (e: Exception) {
            // Any exception is reported with the connectivity message, the same text shown on the
            // offline path.
            showErrorMessage(resourceRetriever.getString(R.string.network_error_connectivity_issues))
            showDialog(DialogState.ERROR_DIALOG)
        } finally {
            hideProgress()
        }
    }

    internal fun showGenericError() {
        showErrorMessage(
            resourceRetriever.getString(
                R.string.network_error_connectivity_issues
            )
        )
    }

    companion object {

        /**
         * Declared as a private extension in the companion, so it can reach the view model's
         * private syncWorkerManager while being called from queueUnitChangedSync.
         */
        private fun SettingsAccountViewModel.queueFullSync() {
            syncWorkerManager.enqueueSync(
                FitnessSyncWorkerType.FULL_SYNC.type,
                ExistingWorkPolicy.KEEP
            ).observeWorkStateForever(
                onSuccess = {
                    viewModelScope.launch(Dispatchers.Main) {
                        // Only a unit whose syncing flag is set is reloaded from userDetails, and
                        // both may be reloaded in one pass. These flags are not cleared on this
                        // success path.
                        if (state.value.isWeightUnitChangeSyncing) {
                            val weight = userDetails.getWeight()
                            setState(
                                state.value.copy(
                                    weightUnit = weight.unit,
                                    weight = weight
                                )
                            )
                        }
                        if (state.value.isDistanceUnitChangeSyncing) {
                            val height = userDetails.getHeight()
                            setState(
                                state.value.copy(
                                    distanceUnit =
                                    if (height.unit == HeightUnit.CM) {
                                        DistanceUnit.KM
                                    } else {
                                        DistanceUnit.MILES
                                    },
                                    height = height
                                )
                            )
                        }
                        // The spinner is cleared after the refresh, whether or not either syncing
                        // flag was set.
                        hideProgress()
                    }
                },
                onFailure = { syncFailure ->
                    if (state.value.isWeightUnitChangeSyncing || state.value.isDistanceUnitChangeSyncing) {
                        // The state changes run in viewModelScope on the main dispatcher, so they
                        // stop if the view model is cleared first.
                        viewModelScope.launch(Dispatchers.Main) {
                            showGenericError()
                            showDialog(DialogState.ERROR_DIALOG)
                            hideProgress()
                            // The sync failed, so the locally changed unit is switched back
                            if (state.value.isWeightUnitChangeSyncing) {
                                // The change is undone by flipping between the two units, KG to
                                // LBS and anything else to KG. This works because only two weight
                                // units are handled.
                                if (userDetails.getWeightUnit() == WeightUnit.KG) {
                                    userDetails.setWeightUnit(WeightUnit.LBS)
                                } else {
                                    userDetails.setWeightUnit(WeightUnit.KG)
                                }
                                // The flag is cleared only after the unit is switched back, so the
                                // next sync result cannot undo it again.
                                setState(
                                    state.value.copy(
                                        isWeightUnitChangeSyncing = false
                                    )
                                )
                            }
                            if (state.value.isDistanceUnitChangeSyncing) {
                                // The distance unit is flipped back the same way, KM to MILES and
                                // anything else to KM, and then its flag is cleared.
                                if (userDetails.getDistanceUnit() == DistanceUnit.KM) {
                                    userDetails.setDistanceUnit(DistanceUnit.MILES)
                                } else {
                                    userDetails.setDistanceUnit(DistanceUnit.KM)
                                }
                                setState(
                                    state.value.copy(
                                        isDistanceUnitChangeSyncing = false
                                    )
                                )
                            }
                        }
                    }
                })
        }
    }
}
