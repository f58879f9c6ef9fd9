/*
 * Holds the pieces the community pager draws. Two composables wrap the shared community and
 * leaderboard tabs and pass their dependencies through. The leaderboard's dropdown and profile
 * taps are routed to the community view model, so the timeframe sheet and navigation belong to the
 * community screen. The third composable draws the message icon for the title row.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.presentation.screen.leaderboard.LeaderboardTab
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import velrato.android.virtuagym.presentation.screen.home.community.view.tabs.community.CommunityTab

/** The community page of the home community pager: the feed of the logged in user. */
@Composable
fun CommunityTabContent(
    communityState: CommunityState,
    communityViewModel: CommunityViewModel,
    lazyListState: LazyListState,
    imageLoader: ImageLoader,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    coroutineScope: CoroutineScope,
    accentColor: Color,
) {
    // The user id is read from the view model's user details and turned into a Long on each
    // composition.
    CommunityTab(
        state = communityState,
        viewModel = communityViewModel,
        listState = lazyListState,
        imageLoader = imageLoader,
        deeplinkHandler = deeplinkHandler,
        durationFormatter = durationFormatter,
        dateFormatter = dateFormatter,
        pollApiRepository = pollApiRepository,
        scope = coroutineScope,
        userId = communityViewModel.userDetails.userId.toLong(),
    )
}

/**
 * The leaderboard page: its period dropdown opens the timeframe sheet of the community screen, a
 * tapped entry opens that user's profile, and the first showing loads the leaderboard.
 */
@Composable
fun LeaderboardTabContent(
    leaderboardViewModel: LeaderboardViewModel,
    communityViewModel: CommunityViewModel,
    leaderboardState: LeaderboardState,
    lazyListState: LazyListState,
    imageLoader: ImageLoader,
    onHowToEarnFitpointsClicked: () -> Unit,
    coroutineScope: CoroutineScope,
    primaryColor: Color,
    accentColor: Color,
) {
    // onPageLoad launches performInitialLoad in the caller's coroutine scope, so the load lasts
    // only as long as that scope. A tapped entry with a null user id opens nothing.
    LeaderboardTab(
        leaderboardViewModel = leaderboardViewModel,
        leaderboardState = leaderboardState,
        listState = lazyListState,
        scope = coroutineScope,
        imageLoader = imageLoader,
        backgroundColor = primaryColor,
        accentColor = accentColor,
        ondropdownClick = { communityViewModel.showBottomSheet(CommunityState.BottomSheetType.LEADERBOARD_TIMEFRAME) },
        onUserProfileClicked = { userId -> userId?.let { communityViewModel.navigator.openUserProfile(it) } },
        // The leaderboard API's page size (LeaderboardApiRepository): a shorter list has no next page.
        page = 50,
        onPageLoad = { coroutineScope.launch { leaderboardViewModel.performInitialLoad() } },
        onHowToEarnFitpointsClicked = onHowToEarnFitpointsClicked,
    )
}

/** The title row's icon: start a message to another member. */
@Composable
fun communityIconContent(tint: Color) {
    // The send drawable is tinted with the caller's color, and its string resource gives screen
    // readers a description.
    Icon(
        painter = painterResource(R.drawable.ic_send_selected),
        contentDescription = stringResource(R.string.send_message),
        tint = tint,
    )
}
