/*
 * Requests the next page of social updates, guarded by the given mutex so that overlapping
 * requests are dropped instead of queued.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import kotlinx.coroutines.sync.Mutex

class GroupDetailsSocialUpdatesLoad(
    private val mutex: Mutex,
    private val model: GroupDetailViewModel
) {
    suspend operator fun invoke() {
        // Skip when a load is already in progress
        if (mutex.tryLock()) {
            try {
                model.loadSocialUpdates(initialLoad = false, isLoadNextPageEvent = true)
            } finally {
                // Unlocking in finally frees the mutex even if loading throws, so later page loads
                // are not blocked.
                mutex.unlock()
            }
        }
    }
}
