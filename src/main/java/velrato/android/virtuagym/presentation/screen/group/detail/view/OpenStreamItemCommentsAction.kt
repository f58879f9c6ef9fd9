/*
 * Holds one post and, when invoked without arguments, opens its post detail screen through the
 * view model's navigator, exactly as OpenCommentsAction does.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem

/**
 * Opens the stream item screen for a given post.
 */
internal class OpenStreamItemCommentsAction(
    private val viewModel: GroupDetailViewModel,
    private val socialUpdate: SocialUpdate,
) : () -> Unit {
    override fun invoke() {
        viewModel.navigator.openPostDetail(StreamItem(socialUpdate), true)
    }
}
