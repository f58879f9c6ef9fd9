/*
 * Downloads the server's food plans and stores them locally. download fetches the list through the
 * injected requester and wraps it in an InsertFoodPlans operation. That operation gets its
 * database dependencies from a newly built component, runs, and then the elapsed time is logged.
 * The requester must be injected before download is called.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import javax.inject.Inject

open class DownloadFoodPlans @Inject constructor() {
    @Inject
    lateinit var requester: FoodPlanRequester

    private val dataMapper = FoodPlanDataMapper()

    suspend fun download() {
        val data = fetchFoodPlans()
        val operation = InsertFoodPlans(data)
        // The insert operation gets its database dependencies injected before it runs
        DaggerDatabaseComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent())
            .build()
            .inject(operation)
        operation.execute()
        // Reached only when the fetch and the insert both return without throwing, so a failed
        // download logs nothing.
        createOnSuccessLogTime().logElapsedTime()
    }

    /**
     * Open so a subclass can replace the network call; it returns the requester's list unchanged.
     */
    open suspend fun fetchFoodPlans(): List<FoodPlan> {
        val requestResponse = requester.get()
        return requestResponse
    }

    /**
     * Builds a new logger on every call, with a fixed message and the FOOD_PLAN option.
     */
    open fun createOnSuccessLogTime(): OnSuccessLogTime<*> = CommonOnSuccessUpdateSyncTimestamp(
        "food plans downloaded : sync task finished",
        CommonSyncTimestampTracker.Options.FOOD_PLAN
    )
}
