package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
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
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.postRow
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders one social update in the coach home feed and routes its clicks to the view model,
 * navigator and coroutine scope.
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
        Column(verticalArrangement = Arrangement.Top) {
            // The club is passed as an empty string and picking is disabled; both single-image and
            // whole-post clicks open the same stream item.
            postRow(
                topHeader = null,
                data = socialUpdate,
                imageLoader = imageLoader,
                colorFirst = colorFirst,
                colorSecond = colorSecond,
                deeplinkHandler = deeplinkHandler,
                pollApiRepository = pollApiRepository,
                club = "",
                withPick = false,
                isPinned = socialUpdate.isPinned,
                imagePaddingAbove = null,
                formatter = null,
                timeProvider = null,
                durationFormatter = durationFormatter,
                userDetails = viewModel.userDetails,
                dateFormatter = dateFormatter,
                onImageClicked = { imageUris, pos -> viewModel.navigator.openImageGallery(pos, imageUris) },
                onAvatarClicked = { pos ->
                    scope.launch {
                        // The lambda's argument is passed on as the user id, and the call runs
                        // inside the launched coroutine on the given scope.
                        viewModel.goToClientProfile(
                            userId = pos,
                            onFailure = {
                                with(activity.binding.root) {
                                    // A failed profile request shows a short snackbar on the
                                    // activity's root view rather than navigating, leaving the
                                    // user on the feed.
                                    Snackbar.make(this, resources.getText(R.string.error_request_failed), Snackbar.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }
                },
                onSingleImageClicked = { viewModel.navigator.openStreamItem(StreamItem(socialUpdate), true) },
                onLikeClicked = { pos, like ->
                    scope.launch {
                        // Update the like state locally before sending it
                        socialUpdate.userLiked = like
                        if (like) {
                            // The count moves with the like flag so the feed shows the new total
                            // before the request returns; e.g. 4 likes becomes 5 on like and 4
                            // again on unlike.
                            socialUpdate.nrLikes++
                        } else {
                            socialUpdate.nrLikes--
                        }
                        // The post is passed after the local counters have changed, so the view
                        // model receives the already updated like state and count.
                        viewModel.togglePostLiked(socialUpdate = socialUpdate, position = pos, like = like)
                    }
                },
                startExerciseIntro = null,
                showErrorMessage = { message ->
                    viewModel.showErrorMessage(message)
                },
                onPostClicked = { viewModel.navigator.openStreamItem(StreamItem(socialUpdate), true) }
            )
            // Each item ends with its own divider, using the shared content spacing as its
            // thickness.
            Divider(color = colorResource(id = R.color.color_divider), thickness = contentSpacing())
        }
    }
}
