/*
 * Keeps the editor's state as one immutable EditProfileState in a MutableStateFlow from
 * BaseViewModel; every method copies the current value with some fields changed and hands it to
 * setState. Opening a bottom sheet also records which image, avatar or cover, a later
 * onImageUploaded will replace. Saving raises isLoading and launches uploadNameAndImages in the
 * caller's scope, with UploadImagesCompleted clearing the flag and finishing the activity on
 * success.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EditProfileViewModel(
    state: EditProfileState,
    val userDetails: UserDetails,
    val navigator: Navigator,
    val externalActionHandler: ExternalActionHandler,
    val userMapper: UserMapper,
    val userRequester: UserRequesterRepository,
    val activity: EditProfileActivity,
    val userProfileImageInteractor: UserProfileImageInteractor
) : BaseViewModel<EditProfileState>(MutableStateFlow(state)) {

    fun dismissDialog() {
        setState(
            state.value.copy(
                showDialog = EditProfileState.DialogState.NONE
            )
        )
    }

    fun hideLoading() {
        setState(state.value.copy(isLoading = false))
    }

    fun onImageUploaded(imageUrl: String) {
        // Any flow other than AVATAR goes to the cover; for example, after
        // showBottomSheet(CHANGE_COVER) the flow is COVER, so a returned image sets
        // profileCoverUrl. Both paths set hasChanged.
        if (state.value.uploadImageFlow == EditProfileState.UploadImageFlow.AVATAR) {
            setState(state.value.copy(avatarUrl = imageUrl, hasChanged = true))
        } else {
            setState(state.value.copy(profileCoverUrl = imageUrl, hasChanged = true))
        }
    }

    fun showBottomSheet(bottomSheetState: EditProfileState.BottomSheetState) {
        // Only CHANGE_COVER selects the COVER flow; every other sheet state selects AVATAR.
        setState(
            state.value.copy(
                isBottomSheetVisible = true,
                bottomSheetState = bottomSheetState,
                uploadImageFlow = if (bottomSheetState == EditProfileState.BottomSheetState.CHANGE_COVER) EditProfileState.UploadImageFlow.COVER else EditProfileState.UploadImageFlow.AVATAR
            )
        )
    }

    fun showDialog(dialogState: EditProfileState.DialogState) {
        setState(state.value.copy(showDialog = dialogState))
    }

    fun setUploadImageFlow(flow: EditProfileState.UploadImageFlow) {
        // Overrides the flow that showBottomSheet chose, changing which image onImageUploaded
        // replaces.
        setState(state.value.copy(uploadImageFlow = flow))
    }

    /** A confirmed name dialog stores its value, marks the form edited and closes the dialog. */
    fun updateFirstName(firstName: String) {
        setState(state.value.copy(firstName = firstName, hasChanged = true, showDialog = EditProfileState.DialogState.NONE))
    }

    fun updateLastName(lastName: String) {
        setState(state.value.copy(lastName = lastName, hasChanged = true, showDialog = EditProfileState.DialogState.NONE))
    }

    fun updateUserName(userName: String) {
        setState(state.value.copy(userName = userName, hasChanged = true, showDialog = EditProfileState.DialogState.NONE))
    }

    /** Saves the names shown on screen; the screen closes once the server has taken them. */
    fun onSaveClicked(state: EditProfileState, activity: Activity, scope: CoroutineScope) {
        // The state parameter shadows the property, so this.state is needed; the flag is raised
        // before the coroutine starts so the UI shows loading at once.
        setState(this.state.value.copy(isLoading = true))
        scope.launch {
            // Names are taken from the passed-in state, not from this view model's flow.
            uploadNameAndImages(state.firstName, state.lastName, state.userName, UploadImagesCompleted(this@EditProfileViewModel))
        }
    }
}
