/*
 * Renders one social update as a row in a profile's lazy list: a PostRow followed by a divider.
 * Every user action on the row is routed to the view model, mostly through its navigator, and the
 * dependencies come in through the constructor. Likes change the SocialUpdate object in place
 * first and then call togglePostLiked, inside the coroutine scope that is passed in. Vimeo details
 * are fetched once, when the row enters composition, and kept in remembered state.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.vimeo.VimeoApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.contentSpacing
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PostRow
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PostsPageItem(
    private val state: UserProfileState,
    private val socialUpdate: SocialUpdate,
    private val viewModel: UserProfileViewModel,
    private val imageLoader: ImageLoader,
    private val colorPrimary: Long,
    private val colorSecondary: Long,
    private val deeplinkHandler: DeeplinkHandler,
    private val pollRepository: PollApiRepository,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val isOwnProfile: Boolean,
    private val isEditable: Boolean,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        // remember keeps the metadata across recompositions; it stays null for posts without a
        // Vimeo video or until the fetch finishes.
        val metaDataState: MutableState<VimeoApiRepository.VimeoMetaData?> = remember { mutableStateOf(null) }

        // The key is a constant, so the effect runs once when the item enters composition, not on
        // recompositions, and is cancelled when the item leaves.
        LaunchedEffect(true) {
            if (socialUpdate.hasVimeoVideo()) metaDataState.value = VimeoApiRepository.getVimeoDetails(socialUpdate.vimeoVideoId)
        }

        // onPageClick is null when the post's author is the profile's user; otherwise it opens
        // post detail on one's own profile and the author's profile elsewhere. The comments action
        // always opens detail as editable, while onClick passes isEditable.
        PostRow(
            socialUpdate = socialUpdate,
            imageLoader = imageLoader,
            accentColor = Color(colorPrimary),
            halfAlphaColorHex = Color(colorSecondary),
            deeplinkHandler = deeplinkHandler,
            pollApiRepository = pollRepository,
            isPinned = false,
            onYoutubeClick = { viewModel.navigator.openYoutubeVideo(socialUpdate.youtubeVideoId) },
            onVimeoClick = { link ->
                if (viewModel.networkDetector.isConnected()) viewModel.navigator.openWebPage(link)
                else viewModel.showErrorMessage(viewModel.activity.getString(R.string.error_runtime_message))
            },
            durationFormatter = durationFormatter,
            userDetails = viewModel.userDetails,
            dateFormatter = dateFormatter,
            onImagesClick = { imageUris, position -> viewModel.navigator.openImageViewer(position, imageUris) },
            onPageClick = if (state.userId != socialUpdate.userId) {
                { userId: Int ->
                    if (isOwnProfile) viewModel.navigator.openPostDetail(StreamItem(socialUpdate), isEditable)
                    else viewModel.navigator.openUserProfile(userId)
                }
            } else null,
            onClick = { viewModel.navigator.openPostDetail(StreamItem(socialUpdate), isEditable) },
            onLike = { position, isLiked ->
                coroutineScope.launch {
                    // Updates the post locally before the view model syncs the like
                    socialUpdate.userLiked = isLiked
                    // The count follows isLiked, not the previous flag: with 5 likes, liking gives
                    // 6 and unliking gives 4.
                    if (isLiked) socialUpdate.nrLikes += 1 else socialUpdate.nrLikes -= 1
                    // When the row supplies no position, the post's remoteId is passed in its
                    // place.
                    viewModel.togglePostLiked(socialUpdate, position ?: socialUpdate.remoteId, isLiked)
                }
            },
            triggerConfirmationMessage = { viewModel.showErrorMessage(it) },
            onCommentsClick = { viewModel.navigator.openPostDetail(StreamItem(socialUpdate), true) }
        )
        // Thickness comes from contentSpacing(), so the gap between posts matches the app's
        // content spacing.
        Divider(thickness = contentSpacing(), color = colorResource(R.color.light_background))
    }
}
