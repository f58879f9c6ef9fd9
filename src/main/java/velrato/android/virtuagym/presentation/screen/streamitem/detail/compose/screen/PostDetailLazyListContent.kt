/*
 * Turns one post detail state into lazy list rows by acting as the function a lazy list content
 * block calls. Every collaborator arrives through the constructor and is passed on to the header
 * and comment composables. Comment rows send likes, deletions and reports back to the view model
 * through coroutines launched on the shared scope. Image and profile taps go through callback
 * objects that wrap the same model.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.comment.Comment
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.EmptyState
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.CommentRow
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.virtuagym.R

/**
 * Builds the post detail list as a LazyListScope lambda: the header always comes first, then
 * exactly one comments section chosen by the state of state.commentsResult. Any other ApiResult state adds
 * nothing below the header.
 */
internal class PostDetailLazyListContent(
    private val state: PostDetailState,
    private val model: PostDetailViewModel,
    private val imageLoader: ImageLoader,
    private val textColor: Color,
    private val accentColor: Color,
    private val deeplinkHandler: DeeplinkHandler,
    private val pollRepository: PollApiRepository,
    private val durationFormatter: DurationFormatter,
    private val userDetails: UserDetails,
    private val dateFormatter: DateFormatter,
    private val scope: CoroutineScope,
    private val emptyMessageFlag: Lazy<Boolean>
) : (LazyListScope) -> Unit {

    /**
     * Each call only appends items to the given scope, and none of the items is given an explicit
     * key.
     */
    override fun invoke(listScope: LazyListScope) {
        listScope.item {
            // The header is added before the state check, so it shows while comments are loading,
            // after they fail, and when the result is in none of the handled states.
            PostDetailHeader(state, model, imageLoader, textColor, accentColor, deeplinkHandler, pollRepository, durationFormatter, userDetails, dateFormatter, scope)
        }

        // Binding the result to a local value lets the Success branch read its data through a
        // smart cast.
        when (val comments = state.commentsResult) {
            is ApiResult.Success -> {
                if (comments.data.isEmpty()) {
                    // The lazy flag is read only here, so its value is computed only once a
                    // successful result turns out to be empty; true picks the initiative wording
                    // and false the other message.
                    val emptyMessageRsr = if (emptyMessageFlag.value) R.string.no_post_comments_message_with_initiative else R.string.no_post_comments_message_without_initiative
                    listScope.item { PostDetailEmptyMessage(emptyMessageRsr, textColor) }
                } else {
                    // The section header is added only when at least one comment exists, so three
                    // comments give five items in all: the post header, this header and three
                    // rows.
                    listScope.item { PostDetailSectionHeader() }
                    comments.data.forEach { comment ->
                        listScope.item {
                            // The vertical screen margin is used as the bottom gap between comment
                            // rows.
                            val verticalMargin = dimensionResource(R.dimen.screen_vertical_margin)
                            // The dimension is resolved inside the item lambda because
                            // dimensionResource needs a composable context.
                            val modifier = Modifier.padding(bottom = verticalMargin)
                            // The like callback launches toggleCommentLiked and does not wait for
                            // it. Image positions pass through unchanged, and string URLs are
                            // parsed to Uri first.
                            CommentRow(comment, imageLoader, textColor, accentColor, deeplinkHandler, modifier, userDetails.userId,
                                { commentId, liked -> scope.launch { model.toggleCommentLiked(commentId, liked) } },
                                { images, position -> OpenImageViewerCallback(model)(images.map { Uri.parse(it) }, position) },
                                OpenUserProfileCallback(model),
                                {
                                    // The own-or-other decision compares against model.userDetails
                                    // rather than the userDetails given to this class.
                                    scope.launch {
                                        // Own comments are deleted, other users are reported
                                        if (model.userDetails.userId == it.userId) {
                                            model.deleteComment(it.id)
                                        } else {
                                            // The report takes the commenter's id converted to
                                            // Long, not the comment id.
                                            model.reportPresenter.report(ReportPresenter.Type.USER, it.userId.toLong())
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
            is ApiResult.Loading -> {
                listScope.item {
                    // The bottom gap uses the same screen vertical margin that separates comment
                    // rows.
                    Box(Modifier.fillMaxWidth().padding(top = 60.dp, bottom = dimensionResource(R.dimen.screen_vertical_margin)), contentAlignment = Alignment.Center) {
                        BrandAwareLoader(color = textColor)
                    }
                }
            }
            is ApiResult.Error -> {
                listScope.item {
                    Box(Modifier.fillMaxWidth().padding(top = 150.dp, bottom = dimensionResource(R.dimen.screen_vertical_margin)), contentAlignment = Alignment.Center) {
                        // This error row only shows a message and image; it gives no retry action.
                        EmptyState(
                            text = stringResource(R.string.could_not_get_comments),
                            textColor = textColor,
                            image = R.drawable.cloud_error,
                            )
                        }
                    }
            }
            else -> {}
        }
    }
}
