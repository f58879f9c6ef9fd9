/*
 * Callback that forwards a SocialUpdate to the navigator's likers screen; the update arrives at
 * call time, so a single instance can serve any post.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class OpenStreamItemLikersCallback(private val viewModel: PostDetailViewModel) : Function1<SocialUpdate, Unit> {
    override fun invoke(update: SocialUpdate) {
        viewModel.navigator.openStreamItemLikers(update)
    }
}
