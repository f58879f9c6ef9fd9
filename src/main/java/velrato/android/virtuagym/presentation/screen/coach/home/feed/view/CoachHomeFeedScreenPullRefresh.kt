/*
 * Pull-to-refresh that resets paging to page 1, empties the posts and reloads the feed.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

suspend fun coachHomeFeedScreenPullRefresh(viewModel: CoachHomeFeedViewModel) {
    // The refresh is skipped entirely while a load is already in progress.
    if (viewModel.state.value.isLoading) return
    viewModel.setState(newState = viewModel.state.value.copy(isRefreshing = true))
    viewModel.endOfFeed = false
    viewModel.page = 1

    viewModel.setState(newState = viewModel.state.value.copy(posts = listOf()))
    viewModel.loadClientUpdates(true, false)
}
