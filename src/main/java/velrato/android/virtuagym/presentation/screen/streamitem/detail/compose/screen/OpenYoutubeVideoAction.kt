/*
 * No-argument action bound to one SocialUpdate; when invoked it reads that update's YouTube video
 * id and passes it to the navigator to open the video.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class OpenYoutubeVideoAction(private val viewModel: PostDetailViewModel, private val socialUpdate: SocialUpdate) : Function0<Unit> {
    override fun invoke() {
        viewModel.navigator.openYoutubeVideo(socialUpdate.youtubeVideoId)
    }
}
