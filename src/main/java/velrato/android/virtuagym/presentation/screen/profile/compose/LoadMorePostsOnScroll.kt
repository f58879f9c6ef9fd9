/*
 * Watches which list item is last on screen and, near the end of the list, asks the view model for
 * the next page of posts or social updates, depending on the page. The snapshotFlow reads layout
 * info, each qualifying index launches a load in the given scope, and the shared mutex lets only
 * one such load run at a time. The function suspends for as long as the flow is collected.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal suspend fun loadMorePostsOnScroll(
    listState: LazyListState,
    state: UserProfileState,
    scope: CoroutineScope,
    mutex: Mutex,
    viewModel: UserProfileViewModel,
    page: UserProfileViewModel.Page
) {
    // Emits the index of the last visible item, or null when nothing is laid out; snapshotFlow
    // only emits again when this value changes.
    snapshotFlow {
        val items = listState.layoutInfo.visibleItemsInfo
        items.lastOrNull()?.index
    }
        .collectLatest { lastVisibleIndex ->
            // Load the next page once the last visible item is within 3 of the end of the list
            if (lastVisibleIndex != null && lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 3 && !state.isLoading) {
                scope.launch {
                    // tryLock rather than lock, so a trigger that arrives while a load still holds
                    // the mutex is dropped, not queued.
                    if (!mutex.tryLock()) return@launch
                    try {
                        when (page) {
                            UserProfileViewModel.Page.POSTS -> {
                                viewModel.loadPosts(false, true)
                            }

                            UserProfileViewModel.Page.UPDATES -> {
                                viewModel.loadSocialUpdates(false, true)
                            }

                            else -> {}
                        }
                    } finally {
                        mutex.unlock()
                    }
                }
            }
        }
}
