/*
 * Renders one social update in the coach home feed as a post row followed by a divider, and sends
 * the row's user actions to the feed view model. Image and post clicks go straight to the view
 * model's navigator, while author clicks and likes run as coroutines in the supplied scope. The
 * like handler changes the shared SocialUpdate before calling the view model, so the request and
 * any later render see the new count. A failure to open a client profile shows a snackbar on the
 * host activity's root view.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.contentSpacing
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PostRow
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * colorFirst and colorSecond are packed color values that Color(Long) turns into the row's two
 * colors; the scope must outlive a click for the launched work to finish.
 */
class CoachHomeFeedItem(
    private val socialUpdate: SocialUpdate,
    private val viewModel: CoachHomeFeedViewModel,
    private val imageLoader: ImageLoader,
    private val colorFirst: Long,
    private val colorSecond: Long,
    private val deeplinkHandler: DeeplinkHandler,
    private val pollApiRepository: PollApiRepository,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val scope: CoroutineScope,
    private val activity: CoachHomeActivity
) {

    @Composable
    fun Content() {
        // Stacks the post and its divider from the top.
        Column(verticalArrangement = Arrangement.Top) {
            // A click on the post opens its detail; a click on the author opens the client.
            PostRow(
                socialUpdate = socialUpdate,
                imageLoader = imageLoader,
                accentColor = Color(colorFirst),
                halfAlphaColorHex = Color(colorSecond),
                deeplinkHandler = deeplinkHandler,
                pollApiRepository = pollApiRepository,
                isPinned = socialUpdate.isPinned,
                durationFormatter = durationFormatter,
                userDetails = viewModel.userDetails,
                dateFormatter = dateFormatter,
                onImagesClick = { imageUris, pos -> viewModel.navigator.openImageViewer(pos, imageUris) },
                onPageClick = { userId ->
                    scope.launch {
                        // The author's user id opens that client's detail screen.
                        viewModel.goToClientProfile(
                            clientUserId = userId,
                            onError = {
                                with(activity.binding.root) {
                                    // The snackbar attaches to the activity's binding root, so
                                    // that binding must already exist when the error arrives; it
                                    // always shows the same generic failure text.
                                    Snackbar.make(this, resources.getText(R.string.error_request_failed), Snackbar.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }
                },
                onLike = { remoteId, like ->
                    scope.launch {
                        // Update the like state locally before sending it
                        socialUpdate.userLiked = like
                        // The local count moves by one in the chosen direction: 5 likes becomes 6
                        // on a like and 4 on an unlike.
                        if (like) {
                            socialUpdate.nrLikes++
                        } else {
                            socialUpdate.nrLikes--
                        }
                        // A null remote id is passed as 0, and done carries the new like state to
                        // the view model.
                        viewModel.togglePostLiked(socialUpdate = socialUpdate, socialUpdateId = remoteId ?: 0, done = like)
                    }
                },
                triggerConfirmationMessage = { message ->
                    viewModel.showErrorMessage(message)
                },
                onClick = { viewModel.navigator.openPostDetail(StreamItem(socialUpdate), true) }
            )
            // The divider's thickness equals the content spacing, which sets the gap between
            // posts.
            Divider(color = colorResource(id = R.color.color_divider), thickness = contentSpacing())
        }
    }
}
