/*
 * Builds a composable lambda that renders PostsTab for the profile screen, forwarding every
 * argument unchanged. The function itself is not composable, so it can be called outside
 * composition. The lambda captures the values passed at that call. Three arguments change name on
 * the way: profileId becomes clubId, pollApiRepository becomes pollRepository and scaffoldState
 * becomes toolbarState.
 */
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
 * All thirteen parameters exist only to be forwarded to PostsTab, hence the suppressed
 * long-parameter warning.
 */
@Suppress("LongParameterList")
internal fun postsTabContent(
    state: UserProfileState,
    page: UserProfileViewModel.Page,
    listState: LazyListState,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    userId: Long,
    profileId: Long,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    scaffoldState: CollapsingToolbarScaffoldState,
    scrollState: ScrollState
): @Composable () -> Unit = {
    PostsTab(
        state = state,
        page = page,
        listState = listState,
        viewModel = viewModel,
        imageLoader = imageLoader,
        userId = userId,
        clubId = profileId,
        deeplinkHandler = deeplinkHandler,
        durationFormatter = durationFormatter,
        dateFormatter = dateFormatter,
        pollRepository = pollApiRepository,
        toolbarState = scaffoldState,
        scrollState = scrollState
    )
}
