/*
 * The top-level composable of the profile. It subscribes to the view model state and drives a
 * HorizontalPager whose page count follows state.pages, wrapped in a collapsing toolbar scaffold.
 * Effects report the current page to the view model and carry out a requested page or achievement.
 * The achievement detail sheet is shown from state flags. Pages are rendered by
 * UserProfileScreenPagerContent, using list and scroll states remembered here so they outlive
 * individual pager pages.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffold
import velrato.android.compose.components.collapsingscaffold.rememberCollapsingToolbarScaffoldState
import velrato.android.compose.extensions.accentColor
import velrato.android.features.achievements.presentation.view.AchievementDetailBottomSheetContent
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.launch

/**
 * A profile: the collapsing header (once the profile has loaded) above one pager page per tab
 * of the state's pages. Header taps go to [UserProfileScreenHeaderClickAction]. As the root screen
 * (the me tab of the home) the header leads to the notification center and the settings. A page
 * asked for in the state is opened, and an achievement asked for shows in its detail sheet once
 * the achievements have loaded.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun UserProfileScreen(
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    clubId: Long,
    isRootScreen: Boolean = false,
) {
    val state = viewModel.subscribeToState()
    val scope = rememberCoroutineScope()
    val toolbarState = rememberCollapsingToolbarScaffoldState()
    // pageCount is a lambda, so the pager picks up a changed pages list without recreating its
    // state.
    val pagerState = rememberPagerState(pageCount = { state.pages.size })
    val onPageChanged = UserProfileScreenPageChangeLambda(viewModel, state)
    // Runs for every new current page, including page 0 at start, so the view model also hears
    // about the first page.
    LaunchedEffect(pagerState.currentPage) { onPageChanged(pagerState.currentPage) }
    LaunchedEffect(state.requestedPage) {
        // indexOf gives -1 for null or for a page not in the list, and then nothing happens. For
        // example, with pages POSTS, UPDATES, ACHIEVEMENTS, a request for ACHIEVEMENTS scrolls to
        // index 2. Resetting to null afterwards stops the request being replayed; the reset reruns
        // this effect, which then finds -1.
        val index = state.pages.indexOf(state.requestedPage)
        if (index >= 0) {
            pagerState.scrollToPage(index)
            viewModel.setState { copy(requestedPage = null) }
        }
    }
    // Keyed on both values, so a request made before the achievements arrive is served once they
    // load. The id is not reset here, so it matches again whenever the achievements list changes.
    LaunchedEffect(state.requestedAchievementId, state.achievements) {
        state.achievements.firstOrNull { it.definition.id == state.requestedAchievementId }?.let { viewModel.onAchievementClicked(it) }
    }
    // Rebuilt on each recomposition with the current state. Posts and updates get separate
    // remembered list and scroll states, so each keeps its own position.
    val pagerContent = UserProfileScreenPagerContent(
        state = state,
        viewModel = viewModel,
        toolbarState = toolbarState,
        userId = state.userId.toLong(),
        listState = rememberLazyListState(),
        imageLoader = imageLoader,
        clubId = clubId,
        deeplinkHandler = deeplinkHandler,
        durationFormatter = durationFormatter,
        dateFormatter = dateFormatter,
        pollRepository = pollApiRepository,
        postsScrollState = rememberScrollState(),
        updatesListState = rememberLazyListState(),
        updatesScrollState = rememberScrollState(),
    )
    CollapsingToolbarScaffold(
        modifier = Modifier.fillMaxSize(),
        state = toolbarState,
        toolbar = {
            val profile = state.profile ?: (state.profileResult as? ApiResult.Success)?.data
            if (profile != null) {
                // A tab tap only animates the pager; the page-change effect above then reports the
                // new page to the view model.
                userProfileCollapsibleToolbar(
                    userProfile = profile,
                    scaffoldState = toolbarState,
                    profileImageUrl = profile.avatarUrl,
                    bannerUrl = profile.coverPhotoUrl,
                    textColor = Color.White,
                    accentColor = accentColor(),
                    pages = state.pages,
                    pagerState = pagerState,
                    isOwnProfile = state.isOwnProfile,
                    isRootScreen = isRootScreen,
                    showStats = true,
                    hideSubtitle = false,
                    hideBecomePro = true,
                    notificationCount = state.unreadNotificationCount,
                    onHeaderActionClicked = UserProfileScreenHeaderClickLambda(scope, viewModel),
                    onPageSelected = { page -> scope.launch { pagerState.animateScrollToPage(page) } },
                )
            }
        },
    ) {
        HorizontalPager(state = pagerState) { index ->
            with(pagerContent) { invoke(index) }
        }
    }
    // Copied into a local so the null check below smart-casts it for the sheet call.
    val achievement = state.achievement
    // The sheet needs all three conditions: the visible flag, the achievement-detail type and a
    // non-null achievement. Dismissing only asks the view model to hide it.
    if (state.isBottomSheetVisible && state.bottomSheetType == UserProfileViewModel.BottomSheetType.ACHIEVEMENT_DETAIL && achievement != null) {
        AchievementDetailBottomSheetContent(
            achievement = achievement,
            imageLoader = imageLoader,
            progressColor = accentColor(),
            dateFormatter = dateFormatter,
            bottomSheetState = rememberModalBottomSheetState(),
            scope = scope,
            onDismissRequest = { viewModel.hideBottomSheet() },
        )
    }
}
