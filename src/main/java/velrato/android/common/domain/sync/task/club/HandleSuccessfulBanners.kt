/*
 * Applies a downloaded banner list to local storage, then logs the elapsed sync time under the
 * BANNER tracker option.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.db.banner.operation.DeleteBanners
import velrato.android.common.domain.db.banner.operation.InsertBanners
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun handleSuccessfulBanners(banners: List<Banner>) = coroutineScope {
    val bannersToUInsert = mutableListOf<Banner>()
    val bannersToUDelete = mutableListOf<Banner>()

    // Banners flagged as deleted are removed locally, the others are stored
    banners.forEach {
        if (it.isDeleted) {
            bannersToUDelete.add(it)
        } else {
            bannersToUInsert.add(it)
        }
    }

    // Delete and insert run concurrently, and awaitAll waits for both. Inside coroutineScope a
    // failure cancels the other and is rethrown, skipping the log. Three banners with one flagged
    // deleted give one delete and two inserts.
    listOf(
        async { DeleteBanners(bannersToUDelete).execute() },
        async { InsertBanners(bannersToUInsert).execute() },
    ).awaitAll()

    CommonOnSuccessUpdateSyncTimestamp(
        "club banners sync task finished",
        CommonSyncTimestampTracker.Options.BANNER
    ).logElapsedTime()
}
