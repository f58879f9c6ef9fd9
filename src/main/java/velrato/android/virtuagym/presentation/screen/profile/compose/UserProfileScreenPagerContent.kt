/*
 * Renders the body of one pager page on the user profile screen. The page index is looked up in
 * state.pages and sent to that page's tab composable, and each tab gets only the dependencies it
 * takes. Posts and updates both render through PostsTab, but each has its own list and scroll
 * state, so each keeps its own scroll position. All fields are fixed when the object is built, so
 * a new state needs a new instance.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

/**
 * listState and postsScrollState belong to the posts page, and updatesListState and
 * updatesScrollState belong to the updates page. The remaining fields are shared by the tabs.
 */
class UserProfileScreenPagerContent(
    private val state: UserProfileState,
    private val viewModel: UserProfileViewModel,
    private val toolbarState: CollapsingToolbarScaffoldState,
    private val userId: Long,
    private val listState: LazyListState,
    private val imageLoader: ImageLoader,
    private val clubId: Long,
    private val deeplinkHandler: DeeplinkHandler,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val pollRepository: PollApiRepository,
    private val postsScrollState: ScrollState,
    private val updatesListState: LazyListState,
    private val updatesScrollState: ScrollState,
) {
    @Composable
    @OptIn(ExperimentalFoundationApi::class)
    fun PagerScope.invoke(index: Int) {
        val page = state.pages[index]
            // Any page without a branch below renders nothing, and its pager page stays empty.
            when (page) {
                // POSTS and UPDATES call PostsTab with the same arguments, except for the page and
                // the list and scroll states.
                UserProfileViewModel.Page.POSTS ->
                    PostsTab(
                        state = state,
                        page = page,
                        listState = listState,
                        viewModel = viewModel,
                        imageLoader = imageLoader,
                        userId = userId,
                        clubId = clubId,
                        deeplinkHandler = deeplinkHandler,
                        durationFormatter = durationFormatter,
                        dateFormatter = dateFormatter,
                        pollRepository = pollRepository,
                        toolbarState = toolbarState,
                        scrollState = postsScrollState,
                    )
                UserProfileViewModel.Page.PERFORMANCE ->
                    PerformanceTab(
                        state = state,
                        viewModel = viewModel,
                        toolbarState = toolbarState,
                    )
                UserProfileViewModel.Page.ACHIEVEMENTS ->
                    achievementsTab(
                        viewModel = viewModel,
                        imageLoader = imageLoader,
                        toolbarState = toolbarState,
                        userId = userId,
                        dateFormatter = dateFormatter,
                    )
                UserProfileViewModel.Page.CLUB ->
                    clubTab(
                        state = state,
                        viewModel = viewModel,
                        toolbarState = toolbarState,
                        userId = userId,
                    )
                // The separate updates list and scroll states keep this feed's position apart from
                // the posts tab when the pager switches pages.
                UserProfileViewModel.Page.UPDATES ->
                    PostsTab(
                        state = state,
                        page = page,
                        listState = updatesListState,
                        viewModel = viewModel,
                        imageLoader = imageLoader,
                        userId = userId,
                        clubId = clubId,
                        deeplinkHandler = deeplinkHandler,
                        durationFormatter = durationFormatter,
                        dateFormatter = dateFormatter,
                        pollRepository = pollRepository,
                        toolbarState = toolbarState,
                        scrollState = updatesScrollState,
                    )
                else -> {}
            }
    }
}
