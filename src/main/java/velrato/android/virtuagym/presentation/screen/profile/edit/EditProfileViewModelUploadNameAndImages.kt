/*
 * Writes the three names onto the mapper's current user, commits it and sends it with putCurrent.
 * On success it stores the name and username locally and calls onSuccess; on error it clears
 * loading, records the message and shows the FULL_NAME_ERROR dialog.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.ApiResult
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState

suspend fun EditProfileViewModel.uploadNameAndImages(
    firstName: String,
    lastName: String,
    username: String,
    onSuccess: () -> Unit
) {

    val updatedUser = userMapper.currentUser
    updatedUser.firstName = firstName
    updatedUser.lastName = lastName
    updatedUser.username = username
    updatedUser.commit()

    val result = userRequester.putCurrent(user = updatedUser)
    if (result is ApiResult.Success) {
        // Store the new name and username locally
        userDetails.updateName(firstName, lastName)
        VelratoAppBase.prefs.putString("profile.username", username)
        userDetails.saveLocally()
        onSuccess()
    } else if (result is ApiResult.Error) {
        hideLoading()
        // errorMessage is replaced only when the exception has a message; otherwise the earlier
        // one stays.
        result.exception.message?.let {
            setState(
                state.value.copy(
                    errorMessage = it
                )
            )
        }
        showDialog(EditProfileState.DialogState.FULL_NAME_ERROR)
    }
}
