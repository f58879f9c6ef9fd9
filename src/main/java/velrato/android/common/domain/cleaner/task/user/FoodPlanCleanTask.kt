/*
 * Deletes every stored food plan, then clears the food-plan sync timestamp. The timestamp is reset
 * only after the delete returns without throwing.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.db.foodplan.operation.DeleteAllFoodPlans
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class FoodPlanCleanTask @Inject constructor() : RepoCleanTask() {

    suspend fun clean() {
        val dataMapper = FoodPlanDataMapper()
        DeleteAllFoodPlans().execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.FOOD_PLAN)
    }
}
