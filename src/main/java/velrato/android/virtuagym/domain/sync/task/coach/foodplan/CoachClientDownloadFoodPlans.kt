/*
 * Supplies the coach-client hooks of DownloadFoodPlans. One hook fetches food plans for a single
 * CoachClient through an injected requester. The other builds a success callback that updates that
 * client's food plan sync timestamp. Both read the coachClient field, so it must be assigned
 * before either runs.
 */
package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.task.foodplan.DownloadFoodPlans
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp

import javax.inject.Inject

class CoachClientDownloadFoodPlans @Inject constructor() : DownloadFoodPlans() {

    @Inject lateinit var coachClientFoodPlanRequester: CoachClientFoodPlanRequester
    /**
     * Not injected, so reading it before assignment throws UninitializedPropertyAccessException;
     * callers set it before each download.
     */
    lateinit var coachClient: CoachClient

    override suspend fun fetchFoodPlans(): List<FoodPlan> {
        // The requester takes its target as mutable state rather than as an argument, so this
        // assignment must come before get() or the request uses whatever client was set last.
        coachClientFoodPlanRequester.clientToRequestFoodPlansFor = coachClient
        return coachClientFoodPlanRequester.get()
    }

    override fun createOnSuccessLogTime(): OnSuccessLogTime<*> {
        return CoachClientOnSuccessUpdateSyncTimestamp<Any>(
            "food plans downloaded : for user ${coachClient.clubUserId!!} : sync task finished",
            coachClient.clientId!!,
            CoachClientSyncTimestampTracker.Options.FOOD_PLAN
        )
    }
}
