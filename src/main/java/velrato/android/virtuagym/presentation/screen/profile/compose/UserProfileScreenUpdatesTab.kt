package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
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
 * Plain holder for everything the updates tab needs; its composable invoke forwards each field
 * unchanged to PostsTab. The caller chooses which list and scroll state to pass, and that choice
 * decides whether the scroll position is shared with other tabs. One instance is bound to a single
 * page and a single set of states.
 */
class UserProfileScreenUpdatesTab(
    private val state: UserProfileState,
    private val page: UserProfileViewModel.Page,
    private val listState: LazyListState,
    private val viewModel: UserProfileViewModel,
    private val imageLoader: ImageLoader,
    private val userId: Long,
    private val clubId: Long,
    private val deeplinkHandler: DeeplinkHandler,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val pollRepository: PollApiRepository,
    private val toolbarState: CollapsingToolbarScaffoldState,
    private val scrollState: ScrollState,
) {
    /**
     * Renders nothing beyond PostsTab, so any layout change belongs there.
     */
    @Composable
    operator fun invoke() {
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
                scrollState = scrollState,
            )
    }
}
