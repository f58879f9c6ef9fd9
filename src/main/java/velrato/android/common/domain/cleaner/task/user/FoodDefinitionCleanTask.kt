/*
 * Clears only the food-definition sync timestamp and deletes no stored rows.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

class FoodDefinitionCleanTask : RepoCleanTask() {

    suspend fun clean() {
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.FOOD_DEFINITION)
    }
}
