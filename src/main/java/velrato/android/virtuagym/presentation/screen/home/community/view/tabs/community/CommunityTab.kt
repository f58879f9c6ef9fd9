/*
 * Builds the community tab as a single lazy list with these parts: a "my groups" header with a
 * link to the group overview, the joined groups or placeholders for them, a post composer, and
 * then either an empty-state notice or the feed of posts. Every user action goes to
 * CommunityViewModel or its navigator. The caller supplies the state, the list state and the
 * coroutine scope. One LaunchedEffect watches the last visible item and asks the view model for
 * the next page as the list nears its end, and a remembered mutex lets only one such request run
 * at a time. A second effect scrolls back to the top, keyed on shouldScrollToTop.
 */
@file:JvmName("CommunityTabScreen")

package velrato.android.virtuagym.presentation.screen.home.community.view.tabs.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.EmptyState
import velrato.android.compose.components.WritePostWidget
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityViewModel
import velrato.android.virtuagym.presentation.screen.home.community.view.EmptyStateView
import velrato.android.virtuagym.presentation.screen.home.community.view.JoinedGroupsList
import velrato.android.virtuagym.presentation.screen.home.community.view.JoinedGroupsLoadingItem
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PostRow
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Reads everything it shows from state and never changes state itself, except for the like
 * counters and the scroll-to-top flag. Work started through the caller's scope, such as like
 * toggles and page loads, is not cancelled when the effects below restart or leave the
 * composition.
 */
@Suppress("LongMethod", "NestedBlockDepth")
@Composable
fun CommunityTab(
    state: CommunityState,
    viewModel: CommunityViewModel,
    listState: LazyListState,
    imageLoader: ImageLoader,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    scope: CoroutineScope,
    userId: Long,
) {
    // The mutex is remembered across recompositions, so load-more requests launched before and
    // after a restart of the paging effect share the same lock.
    val scrollMutex = remember { Mutex() }
    // The list is never shorter than the screen height in dp, even when it holds only the fixed
    // header items.
    LazyColumn(
        modifier =
            Modifier.heightIn(
                min = LocalConfiguration.current.screenHeightDp.dp,
            ),
        state = listState,
    ) {
        // Header row, with the section title on the left and a link on the right.
        item {
            Row(
                modifier =
                    Modifier.fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.content_spacing_small))
                        .padding(bottom = dimensionResource(R.dimen.content_spacing_medium_large)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(velrato.android.common.R.string.title_my_groups),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = VirtuagymTypography.h4,
                )

                // Only the label changes: with no joined groups the link offers to discover
                // groups, otherwise it reads "see all". Both labels open the same group overview.
                Text(
                    text =
                        stringResource(
                            if (state.joinedGroups.isEmpty()) {
                                R.string.title_discover_groups
                            } else {
                                velrato.android.common.R.string.ui_see_all
                            },
                        ),
                    modifier =
                        Modifier.clickable { viewModel.navigator.openGroupOverview() },
                    color = accentColor(),
                    textAlign = TextAlign.Center,
                    style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }

        item {
            if (state.isLoading) {
                // The number of placeholders follows the number of groups already known, capped at
                // six. For example, 10 groups give 6 placeholders, 3 give 3, and 0 give none.
                val loadingItemsCount = state.joinedGroups.size
                JoinedGroupsLoadingItem(
                    if (loadingItemsCount > 6) {
                        6
                    } else {
                        loadingItemsCount
                    },
                )
            } else if (state.joinedGroups.isEmpty()) {
                // Shown only after loading has finished with no joined groups.
                EmptyStateView(
                    textResId = R.string.empty_state_community_title,
                    iconResId = R.drawable.ic_empty_state_discover_groups,
                    iconTint = accentColor(),
                )
            } else {
                JoinedGroupsList(
                    imageLoader = imageLoader,
                    viewModel = viewModel,
                    accentColor = accentColor(),
                )
            }
        }

        item {
            Spacer(modifier = Modifier.height(4.dp))
        }

        item {
            // The composer is always visible. Its three callbacks open the author's profile, the
            // add-photo bottom sheet and the compose screen, the last flagged as coming from this
            // tab.
            WritePostWidget(
                name = viewModel.userDetails.getUserName(),
                imageLoader = imageLoader,
                accentColor = accentColor(),
                hint =
                    R.string.write_post_widget_hint_participating,
                addImageDrawableRes = R.drawable.ic_camera_white,
                isShowPostWidgetVisible = true,
                openProfile = {
                    if (!viewModel.clubFeatures.isNonFitnessClub()) {
                        // Tapping one's own avatar does nothing in non-fitness clubs.
                        viewModel.navigator.openUserProfile(
                            viewModel.userDetails.userId,
                        )
                    }
                },
                addImage = {
                    viewModel.showBottomSheet(CommunityState.BottomSheetType.ADD_PHOTO_OPTIONS)
                },
                openComposePost = {
                    viewModel.navigator.openComposePost(isFromCommunityTab = true)
                },
            )
        }

        item {
            Divider(
                color = colorResource(R.color.color_line_default),
                thickness = contentSpacing(),
            )
        }

        // Any reason other than NONE replaces the whole feed. The non-null assertions below mean
        // that each such reason must carry both a text and an image resource, or composing this
        // item throws.
        if (state.noContentReason != CommunityState.NoContentReason.NONE) {
            val noContentReason = state.noContentReason
            val isEmptyData = noContentReason == CommunityState.NoContentReason.EMPTY_DATA

            item {
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .padding(
                            top = dimensionResource(id = R.dimen.content_spacing_large),
                            bottom = dimensionResource(id = R.dimen.content_spacing_small),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // EMPTY_DATA offers a reload button; every other reason offers a follow button
                    // instead.
                    EmptyState(
                        message =
                            stringResource(id = noContentReason.textResId!!),
                        emptyImageResId = noContentReason.imageResId!!,
                        primaryColor = primaryColor(),
                        hasReloadButton = isEmptyData,
                        hasFollowButton = !isEmptyData,
                    )
                }
            }
        } else {
            // Posts are listed only for a Success result and a full-width loader only for Loading.
            // Any other result adds nothing between the composer and the bottom spacer.
            when (state.socialUpdate) {
                is ApiResult.Success -> {
                    // Each post gets its own list item, followed by a divider. The items come from
                    // state.socialUpdates, while the branch is chosen by state.socialUpdate.
                    state.socialUpdates.forEach { it ->
                        item {
                            Column(verticalArrangement = Arrangement.Top) {
                                PostRow(
                                    socialUpdate = it,
                                    imageLoader = imageLoader,
                                    accentColor = accentColor(),
                                    halfAlphaColorHex = primaryColor().copy(alpha = 0.5f),
                                    deeplinkHandler = deeplinkHandler,
                                    pollApiRepository = pollApiRepository,
                                    stringPostCommentsText = "",
                                    isPinned = it.isPinned,
                                    durationFormatter = durationFormatter,
                                    userDetails = viewModel.userDetails,
                                    dateFormatter = dateFormatter,
                                    onImagesClick = { imageUris, clickedImageIndex ->
                                        viewModel.navigator.openImageViewer(
                                            clickedImageIndex,
                                            imageUris,
                                        )
                                    },
                                    onPageClick = { profileId ->
                                        if (viewModel.clubFeatures.isCommunityEnabled()) {
                                            // Tapping a profile in a post is ignored when the club
                                            // has community turned off.
                                            viewModel.navigator.openUserProfile(
                                                profileId,
                                            )
                                        }
                                    },
                                    onCommentsClick = {
                                        viewModel.navigator.openPostDetail(
                                            streamItem = StreamItem(it),
                                            highlightCommentId = true,
                                        )
                                    },
                                    onLike = { remoteId: Int?, isLiked: Boolean ->
                                        scope.launch {
                                            // The post object is changed in place before the
                                            // request is made, so the heart and the count update
                                            // at once. A like adds one and an unlike subtracts
                                            // one. For example, 7 likes become 8 on like and 6 on
                                            // unlike. If the passed remoteId is null, the post's
                                            // own remoteId is used.
                                            it.userLiked = isLiked
                                            if (isLiked) {
                                                it.nrLikes = it.nrLikes + 1
                                            } else {
                                                it.nrLikes = it.nrLikes - 1
                                            }
                                            // Passes the already changed post together with its
                                            // remote id and the new liked value.
                                            viewModel.togglePostLiked(it, remoteId ?: it.remoteId, isLiked)
                                        }
                                    },
                                    triggerConfirmationMessage = {
                                        viewModel.setErrorMessage(it)
                                    },
                                    onClick = {
                                        viewModel.navigator.openPostDetail(
                                            streamItem = StreamItem(it),
                                            highlightCommentId = true,
                                        )
                                    },
                                )
                                Divider(
                                    color = colorResource(R.color.color_line_default),
                                    thickness = contentSpacing(),
                                )
                            }
                        }
                    }

                    // The trailing loader is shown only while hasReachedEnd is false, that is,
                    // while more pages can still be loaded.
                    if (!state.hasReachedEnd) {
                        // Trailing loader item at the foot of the feed.
                        item(content = CommunityTabKt.loaderLambda)
                    }
                }
                is ApiResult.Loading -> {
                    // While the first page loads, a single boxed loader stands in for the feed.
                    item(content = CommunityTabKt.boxedLoaderLambda)
                }
                else -> {}
            }
        }
        // A 40dp spacer always closes the list, whether it shows posts, a loader or an empty
        // state.
        item {
            Spacer(
                modifier = Modifier.height(height = 40.dp),
            )
        }
    }

    // The effect restarts whenever the list state, the post list or hasReachedEnd changes. A
    // restart means the checks below always read the latest values, rather than those captured
    // when the effect first started.
    LaunchedEffect(key1 = listState, state.socialUpdates, state.hasReachedEnd) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collectLatest { index ->
                val totalItems = listState.layoutInfo.totalItemsCount
                // The end counts as reached once the last visible index is within three of the
                // total item count, which includes the fixed header items. For example, with 20
                // items in total, an index of 17 or more triggers a load. A null index, meaning
                // nothing is laid out, never triggers one.
                val isAtEnd = index != null && index >= (totalItems - 3)
                if (isAtEnd) {
                    // No page is requested after the last page or before the first posts exist.
                    // The empty-state and loading layouts therefore never start paging.
                    if (!state.hasReachedEnd &&
                        state.socialUpdates.isNotEmpty()
                    ) {
                        scope.launch {
                            // If a load is already running, the new request is dropped rather than
                            // queued. Repeated scroll events near the end therefore start at most
                            // one load at a time.
                            if (!scrollMutex.tryLock()) return@launch
                            try {
                                viewModel.loadSocialUpdates(
                                    shouldShowProgress = false,
                                    isLoadingMore = true,
                                )
                            } finally {
                                // Unlocking in finally frees the mutex even when the load throws
                                // or is cancelled, so later scrolls can still load more.
                                scrollMutex.unlock()
                            }
                        }
                    }
                }
            }
    }

    // The effect runs again each time the flag changes. When the flag is false, it animates the
    // list to the first item. It then sets the flag to true and clears the error message, so the
    // scroll happens once for each time the flag drops to false.
    LaunchedEffect(state.shouldScrollToTop) {
        if (state.shouldScrollToTop) {
            return@LaunchedEffect
        } else {
            listState.animateScrollToItem(0)
            viewModel.setState(
                viewModel.state.value.copy(
                    errorMessage = null,
                    shouldScrollToTop = true,
                ),
            )
        }
    }
}
