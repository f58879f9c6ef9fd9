/*
 * Builds the coach home feed screen: it subscribes to the view model's state, wires
 * pull-to-refresh and an error bar into a Scaffold, and delegates the list body to
 * CoachHomeFeedBoxContent. One LazyListState, coroutine scope and Mutex are remembered here and
 * shared with the body and with loadMoreClientUpdatesOnScroll, so both act on the same scroll
 * position and lock. Two LaunchedEffects react to loading changes and list changes.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource

import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.ConfirmationMessage
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Hosts the coach feed with pull-to-refresh and an error bar, and starts paging through
 * loadMoreClientUpdatesOnScroll.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CoachHomeFeedScreen(
    viewModel: CoachHomeFeedViewModel,
    imageLoader: ImageLoader,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository
) {
    val listState = rememberLazyListState()
    val state = viewModel.subscribeToState()
    val coroutineScope = rememberCoroutineScope()
    // Kept with remember so the same lock survives recompositions and every relaunch of the paging
    // effect receives it.
    val loadFeedMutex = remember { Mutex() }
    // The host must be a CoachHomeActivity; any other context makes this cast throw
    // ClassCastException.
    val activity = LocalContext.current as CoachHomeActivity

    val secondaryTextColor = accentColor()
    val backgroundColor = primaryColor()

    // The refresh indicator follows state.isRefreshing; a pull starts coachHomeFeedScreenPullRefresh in the
    // composition's scope, so it is cancelled when the screen leaves composition.
    val pullRefreshState = rememberPullRefreshState(state.isRefreshing, { coroutineScope.launch { coachHomeFeedScreenPullRefresh(viewModel) } })
    // Reruns whenever isLoading changes; on a false value it scrolls to the first item and then
    // sets the flag back to true, so the next false value triggers the scroll again.
    LaunchedEffect(state.isLoading) {
        if (!state.isLoading) {
            listState.animateScrollToItem(0)
            // Copies viewModel.state.value rather than the captured state, so the copy starts from
            // the latest state.
            viewModel.setState(viewModel.state.value.copy(isLoading = true))
        }
    }


    // zIndex(-1f) draws the Scaffold beneath sibling layers, and pullRefresh feeds drag gestures
    // into pullRefreshState.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .zIndex(-1f)
            .pullRefresh(pullRefreshState),
        backgroundColor = colorResource(R.color.white),
        bottomBar = {
            state.errorMessage?.let { message ->
                Box(modifier = Modifier.fillMaxWidth()) {
                    // Dismissing passes null, which makes bottomBar render nothing on the next
                    // composition.
                    ConfirmationMessage(message) {
                        viewModel.showErrorMessage(null)
                    }
                }
            }
        }
    ) { padding ->
        BoxWithConstraints {
            // CoachHomeFeedBoxContent returns a function that is applied to this
            // BoxWithConstraintsScope, giving the body access to the measured constraints.
            CoachHomeFeedBoxContent(
                padding,
                listState,
                state,
                pullRefreshState,
                backgroundColor,
                secondaryTextColor,
                viewModel,
                imageLoader,
                deeplinkHandler,
                pollApiRepository,
                durationFormatter,
                dateFormatter,
                coroutineScope,
                activity
            )(this)
        }
    }

    // The effect restarts, cancelling the previous run, whenever the list state, the loaded items
    // or canLoadMore change, so the paging check sees current data.
    LaunchedEffect(listState, state.feedItems, state.canLoadMore) {
        loadMoreClientUpdatesOnScroll(listState, state, coroutineScope, loadFeedMutex, viewModel)
    }
}
