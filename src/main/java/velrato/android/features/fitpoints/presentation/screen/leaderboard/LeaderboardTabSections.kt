package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

// The rows and effects of LeaderboardTab, each drawn by the tab's item classes of this package.

/** Title, period dropdown and the "how to earn fitpoints" link. */
@Composable
fun LazyItemScope.LeaderboardHeader(
    leaderboardViewModel: LeaderboardViewModel,
    leaderboardState: LeaderboardState,
    accentColor: Color,
    onDropdownClick: () -> Unit,
    onHowToEarnFitpointsClicked: () -> Unit,
) {
    LeaderboardTabItem(leaderboardViewModel, leaderboardState, accentColor, onDropdownClick, onHowToEarnFitpointsClicked)(this)
}

/** The podium of the best ranked entries. */
@Composable
fun LazyItemScope.LeaderboardTopFive(
    leaderboardState: LeaderboardState,
    imageLoader: ImageLoader,
    onUserProfileClicked: (userId: Int?) -> Unit,
) {
    PodiumSection(leaderboardState, imageLoader) { userId -> onUserProfileClicked(userId) }(this)
}

@Composable
fun LazyItemScope.LeaderboardErrorState(backgroundColor: Color) {
    NoNetworkStateItem(backgroundColor)(this)
}

@Composable
fun LazyItemScope.LeaderboardEmptyMessage(labelRes: Int, backgroundColor: Color) {
    LeaderboardTabEmptyStateItem(labelRes, backgroundColor)(this)
}

@Composable
fun LazyItemScope.NextPageLoader(backgroundColor: Color) {
    BrandAwareLoaderItem(backgroundColor)(this)
}

@Composable
fun LazyItemScope.LeaderboardFooter() {
    LeaderboardTabSpacer()
}

/** Requests the next page whenever the list shows its last rows; runs until the effect is cancelled. */
internal suspend fun loadNextPageIfNeeded(
    listState: LazyListState,
    leaderboardState: LeaderboardState,
    page: Int,
    scope: CoroutineScope,
    leaderboardMutex: Mutex,
    leaderboardViewModel: LeaderboardViewModel,
) {
    LeaderboardTabScrollObserver(listState, leaderboardState, page, scope, leaderboardMutex, leaderboardViewModel).observe()
}

internal suspend fun scrollToTopIfRequested(
    leaderboardState: LeaderboardState,
    listState: LazyListState,
    leaderboardViewModel: LeaderboardViewModel,
) {
    LeaderboardTabScrollToTop(leaderboardState, listState, leaderboardViewModel).scrollToTop()
}

/** Loads the next page; a call while another page load holds the mutex is dropped. */
internal suspend fun leaderboardTabNextPage(mutex: Mutex, model: LeaderboardViewModel) {
    if (!mutex.tryLock()) return
    try {
        model.loadLeaderboardEntries(isReload = false, isNextPage = true)
    } finally {
        mutex.unlock()
    }
}
