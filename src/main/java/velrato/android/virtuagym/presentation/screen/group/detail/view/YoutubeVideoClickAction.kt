package velrato.android.virtuagym.presentation.screen.group.detail.view

import velrato.android.common.domain.model.socialupdate.SocialUpdate

/** Opens the YouTube video of the post when the video thumbnail is clicked. */
internal class YoutubeVideoClickAction(
    private val viewModel: GroupDetailViewModel,
    private val socialUpdate: SocialUpdate,
) : () -> Unit {
    override fun invoke() {
        // The thumbnail action always passes the stored id unchanged, with no network check like
        // the one the link action does.
        viewModel.navigator.openYoutubeVideo(socialUpdate.youtubeVideoId)
    }
}
