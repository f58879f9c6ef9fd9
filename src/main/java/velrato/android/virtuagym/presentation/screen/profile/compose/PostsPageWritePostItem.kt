/*
 * Draws the write-post prompt of a profile's posts list as a lazy-list item. It decides whether
 * the profile photo is tappable, then wires the widget's taps to the view model: the photo button
 * opens the add-photo bottom sheet, and the post area calls startComposePost with null.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.WritePostWidget
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.R

internal class PostsPageWritePostItem(
    val allowPhotoClick: Boolean,
    val state: UserProfileState,
    val imageLoader: ImageLoader,
    val userId: Long,
    val viewModel: UserProfileViewModel
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Null, meaning no profile-photo tap, when photo clicks are allowed and either the host is
        // a UserProfileActivity or the profile is not loaded; otherwise the tap opens the profile
        // of the view model's user.
        val onProfilePhotoClickListener =
            if (allowPhotoClick && ((LocalContext.current as AppCompatActivity) is UserProfileActivity || state.isProfileNotLoaded)) {
                null
            } else {
                {
                    // This local userId shadows the constructor's userId, which only feeds the
                    // widget.
                    val userId = viewModel.userDetails.getUserId()
                    viewModel.navigator.openUserProfile(userId)
                }
            }

        WritePostWidget(
            modifier = Modifier.padding(top = contentSpacing(), bottom = keyline1()),
            text = state.userNamePlaceholder,
            imageLoader = imageLoader,
            userId = userId,
            writePostResId = R.string.user_profile_share_something,
            allowPhotoClick = allowPhotoClick,
            onProfilePhotoClickListener = onProfilePhotoClickListener,
            onPhotoClickListener = {
                viewModel.setUploadImageFlowType(UserProfileViewModel.UploadImageFlowType.COMPOSE_POST)
                viewModel.showBottomSheet(UserProfileViewModel.BottomSheetType.ADD_PHOTO_OPTIONS)
            },
            onPostClicked = { viewModel.startComposePost(null) },
        )
    }
}
