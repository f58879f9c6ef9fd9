/*
 * Picks which copy of a post to draw at the top of the detail screen and hands it to PostRow in
 * its full form. Each of PostRow's callbacks is wired to an action or callback object built on the
 * view model. Likes also get the coroutine scope and the post itself.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PostRow
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The post itself at the top of its detail screen, shown in full: the loaded post, or until it
 * has arrived the one handed in. Before either there is nothing to show. The comments follow
 * it in the list (PostDetailLazyListContent).
 */
@Composable
internal fun PostDetailHeader(
    state: PostDetailState,
    viewModel: PostDetailViewModel,
    imageLoader: ImageLoader,
    textColor: Color,
    accentColor: Color,
    deeplinkHandler: DeeplinkHandler,
    pollApiRepository: PollApiRepository,
    durationFormatter: DurationFormatter,
    userDetails: UserDetails,
    dateFormatter: DateFormatter,
    scope: CoroutineScope,
) {
    // The fetched detail wins only when its result is an ApiResult.Success. A pending or failed
    // fetch falls back to the stream item's socialUpdate. With neither available, the early return
    // composes nothing for the header.
    val socialUpdate = (state.detailUpdateResult as? ApiResult.Success)?.data ?: state.streamItem?.socialUpdate ?: return
    // showAll is fixed to true because this is the detail view. onImagesClick parses each image
    // string into a Uri before opening the viewer. onLike replaces a null remoteId with the shown
    // post's own remoteId. For example, a like with (null, true) toggles this post to liked.
    PostRow(
        socialUpdate = socialUpdate,
        imageLoader = imageLoader,
        accentColor = accentColor,
        halfAlphaColorHex = textColor,
        deeplinkHandler = deeplinkHandler,
        pollApiRepository = pollApiRepository,
        showAll = true,
        isPinned = socialUpdate.isPinned,
        vimeoMetaData = state.vimeoDetails,
        onYoutubeClick = OpenYoutubeVideoAction(viewModel, socialUpdate),
        onVimeoClick = OpenLinkAction(viewModel),
        durationFormatter = durationFormatter,
        userDetails = userDetails,
        dateFormatter = dateFormatter,
        onImagesClick = { images, position -> OpenImageViewerCallback(viewModel)(images.map { Uri.parse(it) }, position) },
        onPageClick = OpenUserProfileCallback(viewModel),
        onLike = { remoteId, liked -> ToggleLikeCallback(scope, socialUpdate, viewModel)(remoteId ?: socialUpdate.remoteId, liked) },
        onShare = OpenStreamItemLikersCallback(viewModel),
        triggerConfirmationMessage = ShowErrorCallback(viewModel),
    )
}
