/*
 * Renders the coach home feed inside a constraints-aware box: a lazy list whose rows depend on the
 * feed state, plus a pull-to-refresh indicator drawn over it. The constructor gathers everything
 * the rows need. invoke, called with a BoxWithConstraintsScope, picks one of three bodies: an
 * empty-state message, the list of social updates with an optional paging loader, or a centered
 * loader while loading. The colors passed in are used for Compose drawing and, converted to
 * unsigned ARGB longs, for each feed item.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.extensions.contentSpacing
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own, and every input is fixed at construction, so a new instance is needed
 * whenever the feed state or colors change.
 */
@OptIn(ExperimentalMaterialApi::class)
class CoachHomeFeedBoxContent(
    private val contentPadding: PaddingValues,
    private val listState: LazyListState,
    private val feedState: CoachHomeFeedState,
    private val pullRefreshState: PullRefreshState,
    private val indicatorColor: Color,
    private val accentColor: Color,
    private val viewModel: CoachHomeFeedViewModel,
    private val imageLoader: ImageLoader,
    private val deeplinkHandler: DeeplinkHandler,
    private val pollRepository: PollApiRepository,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val coroutineScope: CoroutineScope,
    private val activity: CoachHomeActivity,
) {
    /**
     * Runs inside the caller's box scope so that maxHeight and align are available to the content
     * below.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) = with(scope) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .navigationBarsPadding(),
            state = listState
        ) {
            // The title row is always the first item, added before any branch is chosen.
            item { titleLambda() }

            // This is checked first, so a non-NONE reason shows the spacer and empty state even
            // when the result is a success. If neither later branch matches, only the title is
            // shown.
            if (feedState.noContentReason != CoachHomeFeedState.NoContentReason.NONE) {
                item { with(CoachHomeFeedSpacer(scope)) { Content() } }
                item { with(CoachHomeFeedEmptyState(feedState, accentColor)) { Content() } }
            } else if (feedState.apiResult is ApiResult.Success) {
                for (socialUpdate in feedState.socialUpdates) {
                    item {
                        // toArgb returns a signed Int, and widening it to Long sign-extends it.
                        // The mask keeps only the low 32 bits, so opaque white, -1, becomes
                        // 0xFFFFFFFF (4294967295).
                        CoachHomeFeedItem(
                            socialUpdate = socialUpdate,
                            viewModel = viewModel,
                            imageLoader = imageLoader,
                            colorFirst = accentColor.toArgb().toLong() and 0xFFFFFFFFL,
                            colorSecond = indicatorColor.toArgb().toLong() and 0xFFFFFFFFL,
                            deeplinkHandler = deeplinkHandler,
                            pollApiRepository = pollRepository,
                            durationFormatter = durationFormatter,
                            dateFormatter = dateFormatter,
                            scope = coroutineScope,
                            activity = activity
                        ).Content()
                    }
                }

                // The trailing loader row appears only while more pages are reported, and it marks
                // the end of the loaded list.
                if (feedState.hasMorePages) {
                    item {
                        BrandAwareLoader(
                            modifier = Modifier
                                .padding(bottom = contentSpacing())
                                .height(40.dp)
                                .fillMaxWidth(),
                            color = accentColor
                        )
                    }
                }
            } else if (feedState.apiResult is ApiResult.Loading) {
                item {
                    // Pushes the loader down by half the box's maximum height, for example 400dp
                    // for an 800dp-tall box.
                    Spacer(modifier = Modifier.height(maxHeight / 2))
                }
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        BrandAwareLoader(
                            modifier = Modifier.fillMaxSize(),
                            color = accentColor,
                        )
                    }
                }
            }
        }

        // Declared after the list so it draws on top of it, pinned to the box's top center.
        PullRefreshIndicator(
            refreshing = feedState.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = indicatorColor
        )
    }
}
