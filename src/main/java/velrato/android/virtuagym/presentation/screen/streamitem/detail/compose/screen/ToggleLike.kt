/*
 * Applies a like or unlike to the SocialUpdate in place, then sends the changed update and its
 * list position to the view model.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal suspend fun toggleLike(
    socialUpdate: SocialUpdate,
    liked: Boolean,
    viewModel: PostDetailViewModel,
    position: Int
) {
    // The object is changed before the view model call, so the view model receives the new flag
    // and count; the count moves by one on every call, e.g. nrLikes 4 with liked true becomes 5,
    // and calling twice with the same flag counts twice.
    socialUpdate.userLiked = liked
    when {
        liked -> socialUpdate.nrLikes++
        else -> socialUpdate.nrLikes--
    }
    viewModel.togglePostLiked(socialUpdate, position, liked)
}
