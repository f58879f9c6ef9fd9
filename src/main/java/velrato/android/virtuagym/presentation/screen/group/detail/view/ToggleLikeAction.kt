package velrato.android.virtuagym.presentation.screen.group.detail.view

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles like clicks: updates the post's liked state and like count locally, then
 * passes it to [GroupDetailViewModel.togglePostLiked] on a coroutine.
 */
internal class ToggleLikeAction(
    private val scope: CoroutineScope,
    private val socialUpdate: SocialUpdate,
    private val viewModel: GroupDetailViewModel,
) : (Int, Boolean) -> Unit {
    override fun invoke(itemPosition: Int, isLiked: Boolean) {
        scope.launch {
            // The liked flag and count change inside the launched coroutine before the view model
            // call, so the UI shows the new state first.
            socialUpdate.userLiked = isLiked
            if (isLiked) {
                socialUpdate.nrLikes = socialUpdate.nrLikes + 1
            } else {
                // Unliking at zero likes would give a count of -1, since nothing here clamps it.
                socialUpdate.nrLikes = socialUpdate.nrLikes - 1
            }
            viewModel.togglePostLiked(socialUpdate, itemPosition, isLiked)
        }
    }
}
