/*
 * Pull-to-refresh for social updates: it rewinds paging to page 1 and reloads without a progress
 * indicator.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

suspend fun refreshSocialUpdates(viewModel: CommunityViewModel) {
    viewModel.page = 1
    viewModel.loadSocialUpdates(shouldShowProgress = false, isLoadingMore = false)
}
