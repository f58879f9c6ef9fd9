/*
 * Clears only the food-instance sync timestamp, logging its key through the base helper.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

class FoodInstanceCleanTask : RepoCleanTask() {

    suspend fun clean() {
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.FOOD_INSTANCE)
    }
}
