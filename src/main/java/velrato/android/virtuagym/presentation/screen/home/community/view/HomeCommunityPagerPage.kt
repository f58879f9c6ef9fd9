/*
 * Composes one pager page by looking up the page kind at the given index in the community state's
 * page list. A community page gets the community tab with the feed view model, list state, loader,
 * formatters, poll repository and leaderboard key. A leaderboard page gets the leaderboard tab
 * with its own view model, state, list state and offset. Both tabs share the parent's coroutine
 * scope and the image loader. Callbacks built here route leaderboard actions back through the
 * community view model, and any other page kind composes nothing.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.fitpoints.presentation.screen.leaderboard.LeaderboardTab
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import velrato.android.virtuagym.presentation.screen.home.community.view.tabs.community.CommunityTab
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalFoundationApi
private class HomeCommunityPagerPage(
    private val state: CommunityState,
    private val viewModel: CommunityViewModel,
    private val listState: LazyListState,
    private val imageLoader: ImageLoader,
    private val deeplinkHandler: DeeplinkHandler,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val pollApiRepository: PollApiRepository,
    // scope (CoroutineScope of the parent/caller)
    private val scope: CoroutineScope,
    private val leaderboardKey: Long,
    private val leaderboardViewModel: LeaderboardViewModel,
    private val leaderboardState: LeaderboardState,
    private val leaderboardListState: LazyListState,
    private val leaderboardOffset: Long,
    // event arguments
    private val onAction: () -> Unit
) : (PagerScope, Int, Composer, Int) -> Unit {
    /**
     * The page argument indexes state.pages, so an index outside that list throws; the pager's
     * page count has to match the list size.
     */
    override fun invoke(pagerScope: PagerScope, page: Int, composer: Composer, changed: Int) {
        // Trace markers are emitted only while a trace is running, and this start is paired with
        // the end call at the bottom.
        if (isTraceInProgress()) {
            traceEventStart(
                184536485, changed, -1,
                "velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityScreen.<anonymous>.<anonymous>.<anonymous> (HomeCommunityScreen.kt:280)"
            )
        }
        when (state.pages[page]) {
            CommunityState.Page.COMMUNITY -> {
                // Each branch opens its own replaceable group with a distinct key, so a page that
                // switches kind replaces its composed content instead of reusing it.
                composer.startReplaceableGroup(473434748)
                CommunityTab(
                    state,
                    viewModel,
                    listState,
                    imageLoader,
                    deeplinkHandler,
                    durationFormatter,
                    dateFormatter,
                    pollApiRepository,
                    scope,
                    leaderboardKey,
                    composer,
                    (ImageLoader.`$stable` shl 9) or 0x8008048 or (DurationFormatter.`$stable` shl 15) or
                        (PollApiRepository.`$stable` shl 21)
                )
                composer.endReplaceableGroup()
            }

            CommunityState.Page.LEADERBOARD -> {
                composer.startReplaceableGroup(473435474)
                // The leaderboard tab receives a timeframe bottom-sheet opener, a profile-open
                // callback, the fixed value 50, a reload callback and onAction, in that order.
                LeaderboardTab(
                    leaderboardViewModel,
                    leaderboardState,
                    leaderboardListState,
                    scope,
                    imageLoader,
                    leaderboardKey,
                    leaderboardOffset,
                    { viewModel.showBottomSheet(CommunityState.BottomSheetType.LEADERBOARD_TIMEFRAME) },
                    {
                        // A profile tap does nothing when community is disabled for the club;
                        // otherwise the profile screen starts for result with request code 41,
                        // built from the value the tab passes in.
                        if (viewModel.clubFeatures.isCommunityEnabled()) {
                            viewModel.navigator.apply {
                                startActivityForResult(
                                    UserProfileActivity.getStartIntent(
                                        activity,
                                        it
                                    ), 41, ActivityTransition.PUSH_IN_FROM_RIGHT
                                )
                            }
                        }
                    },
                    50,
                    {
                        if (viewModel.clubFeatures.isCommunityEnabled()) {
                            // The initial load is a suspend call, so it is launched in the
                            // parent's scope and ends with that scope; it is skipped when
                            // community is disabled.
                            scope.launch { leaderboardViewModel.performInitialLoad() }
                        }
                    },
                    onAction,
                    composer,
                    (LeaderboardState.`$stable` shl 3) or 0x30001008 or (ImageLoader.`$stable` shl 12),
                    0
                )
                composer.endReplaceableGroup()
            }

            else -> {
                // Unknown page kinds still open and close an empty group, which keeps the group
                // structure balanced.
                composer.startReplaceableGroup(473436675)
                composer.endReplaceableGroup()
            }
        }
        // This closes the trace section opened at the top, again only while tracing.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
