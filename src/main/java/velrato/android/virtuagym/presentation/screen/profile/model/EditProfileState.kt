package velrato.android.virtuagym.presentation.screen.profile.model

/**
 * What the edit profile screen shows: the names, the avatar and cover addresses, and which
 * dialog or bottom sheet is open.
 */
data class EditProfileState(
    val firstName: String = "",
    val lastName: String = "",
    val userName: String = "",
    val avatarUrl: String = "",
    val profileCoverUrl: String = "",
    val isLoading: Boolean = false,
    val hasChanged: Boolean = false,
    val errorMessage: String = "",
    val showDialog: DialogState = DialogState.NONE,
    val isBottomSheetVisible: Boolean = false,
    val bottomSheetState: BottomSheetState = BottomSheetState.NONE,
    val uploadImageFlow: UploadImageFlow = UploadImageFlow.AVATAR,
) {
    enum class DialogState {
        NONE,
        PERMISSION_DENIED,
        CHANGE_FIRST_NAME,
        CHANGE_LAST_NAME,
        CHANGE_USER_NAME,
        FULL_NAME_ERROR,
    }

    enum class BottomSheetState {
        NONE,
        CHANGE_AVATAR,
        CHANGE_COVER,
    }

    /** Which picture a picked or taken image replaces. */
    enum class UploadImageFlow {
        AVATAR,
        COVER,
    }

    companion object {
        val DEFAULT = EditProfileState()
    }
}
