/*
 * Syncs food plans in both directions. Each unsynced plan is sent with put. A returned plan id is
 * saved as the plan's remote id, and a 420 response makes the task log the plan and run
 * CleanFoodPlan on it. Remote changes are skipped for users the permission check excludes. On a
 * first sync all local plans are cleared before DownloadFoodPlans inserts the server's list.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.api.foodplan.response.FoodPlanPutResponse
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.db.foodplan.operation.CleanAllFoodPlans
import velrato.android.common.domain.db.foodplan.operation.CleanFoodPlan
import velrato.android.common.domain.db.foodplan.operation.SetRemoteId
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.extensions.isError420
import velrato.android.common.extensions.mapBodyOrNull
import velrato.android.logging.Logger
import javax.inject.Inject

class FoodPlanSyncTask @Inject constructor() : SyncTask<FoodPlan>() {
    @Inject
    lateinit var syncInteractor: FoodPlanSyncInteractor

    @Inject
    lateinit var downloadFoodPlans: DownloadFoodPlans

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject
    lateinit var requester: FoodPlanRequester

    private val enabled = true

    private val dataMapper = FoodPlanDataMapper()

    override fun getInteractor(): SyncableObjectInteractor<FoodPlan> = syncInteractor

    /**
     * Always true, because enabled is a constant.
     */
    override fun useBatchRequests() = enabled

    override suspend fun sendRequestForUnsyncedObject(foodPlan: FoodPlan) {
        // When isRetryable rejects the response, nothing local changes.
        requester.put(foodPlan).takeIf { isRetryable(it) }?.also { response ->
            val id = response.mapBodyOrNull { putResponse: FoodPlanPutResponse -> putResponse.result.plan_id } ?: 0L
            // Only a positive id is stored. Any other value goes on to the 420 check.
            if (id > 0L) {
                SetRemoteId(foodPlan, id).also { it.execute() }
            } else if (response.isError420()) {
                Logger.log("Food Plan protein " + foodPlan.protein + " | carbs " + foodPlan.carbs + " | fat " + foodPlan.fat)
                Logger.logException(Throwable("Food Plan Send Unsycned Error - Invalid Data"))
                // Any other failure leaves the plan unchanged, so it still matches findUnsynced on
                // a later pass.
                CleanFoodPlan(foodPlan).also { it.execute() }
            }
        }
    }

    override suspend fun getRemoteChanges(page: Int) {
        with(syncPermissionInteractor) {
            // Returns early for a club member who is not pro, not a coach, and has no club
            // enabling NUTRITION. For example, a club member who is a coach still downloads.
            if (userDetails.isClubMember() && !userDetails.isPro() && !userDetails.isCoach() && !clubFeatures.isEnabledByAnyClub(
                    ClubFeatureOption.NUTRITION
                )
            ) {
                return
            }
        }

        // A stored timestamp of 0 means no sync has finished yet, so the table is emptied before
        // the download inserts the server's plans.
        if (syncInteractor.getLastSyncTimestamp(null) == 0L) {
            CleanAllFoodPlans().also { it.execute() }
        }

        downloadFoodPlans.download()
    }
}
