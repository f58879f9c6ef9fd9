/*
 * Fetches the club banners and, on success, stores them through handleSuccessfulBanners on the IO
 * dispatcher; an API error is only logged, and both paths return 0.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.api.ApiResult
import velrato.android.logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ClubBannerSyncTask.fetchAndStoreBanners(): Long {
    when (val result = bannerApiRepository.getBanners()) {
        is ApiResult.Success -> withContext(Dispatchers.IO) { handleSuccessfulBanners(result.data) }
        is ApiResult.Error -> Logger.log(result.exception)
        else -> throw IllegalStateException("Unexpected state: $result")
    }
    return 0L
}
