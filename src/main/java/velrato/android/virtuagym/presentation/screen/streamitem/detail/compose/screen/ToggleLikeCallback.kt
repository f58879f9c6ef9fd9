/*
 * Like-button callback tied to one SocialUpdate: each invocation launches a coroutine in the given
 * scope that runs toggleLike with the position and the new liked flag.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleLikeCallback(
    private val scope: CoroutineScope,
    private val socialUpdate: SocialUpdate,
    private val viewModel: PostDetailViewModel
) : Function2<Int, Boolean, Unit> {
    override fun invoke(position: Int, isLiked: Boolean) {
        // Launching here lets a plain, non-suspending click handler start the suspending
        // toggleLike; the work belongs to the scope and is cancelled along with it.
        scope.launch {
            toggleLike(socialUpdate, isLiked, viewModel, position)
        }
    }
}
