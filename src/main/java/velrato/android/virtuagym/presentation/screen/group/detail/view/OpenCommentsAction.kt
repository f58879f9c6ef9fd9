/*
 * Turns one captured post into a no-argument callback that opens its detail screen through the
 * view model's navigator.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem

/** Opens the stream item screen for a given post. */
internal class OpenCommentsAction(
    private val viewModel: GroupDetailViewModel,
    private val socialUpdate: SocialUpdate,
) : () -> Unit {
    override fun invoke() {
        // Builds a fresh StreamItem on each call.
        viewModel.navigator.openPostDetail(StreamItem(socialUpdate), true)
    }
}
