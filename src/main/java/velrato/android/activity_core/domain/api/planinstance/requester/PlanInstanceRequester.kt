package velrato.android.activity_core.domain.api.planinstance.requester

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Sends and fetches the plan instances of a user. A request that the server refuses throws, so a
 * sync step stops before it marks anything as synced.
 */
open class PlanInstanceRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var planInstanceMapper: PlanInstanceMapper

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    /** Whose plan instances are fetched; the signed-in user's. */
    open val userId: Long
        get() = UserDetails.getUserId().toLong()

    /** The plan instances changed since the last plan instance sync. */
    open suspend fun get(): List<PlanInstance> = withContext(Dispatchers.IO) {
        val syncFrom = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE).seconds
        val response = activityCoreApiClient.planInstanceApi.get(userId, syncFrom)
        check(response.isSuccessful) { "plan instances not fetched: ${response.code()}" }
        planInstanceMapper.fromJsonModels(response.body()?.result.orEmpty())
    }

    /** Stores a new plan instance on the server; gives its remote id. */
    suspend fun create(planInstance: PlanInstance): Long = withContext(Dispatchers.IO) {
        val response = activityCoreApiClient.planInstanceApi.create(userId, planInstanceMapper.toJsonModel(planInstance))
        check(response.isSuccessful) { "plan instance not created: ${response.code()}" }
        response.body()?.result?.firstOrNull()?.plan_inst_id ?: error("plan instance created without an id")
    }

    suspend fun update(planInstance: PlanInstance) = withContext(Dispatchers.IO) {
        val response = activityCoreApiClient.planInstanceApi.update(userId, planInstance.remoteId!!, planInstanceMapper.toJsonModel(planInstance))
        check(response.isSuccessful) { "plan instance not updated: ${response.code()}" }
    }

    /** A plan instance the server no longer knows (404) counts as deleted. */
    suspend fun delete(planInstance: PlanInstance) = withContext(Dispatchers.IO) {
        val response = activityCoreApiClient.planInstanceApi.delete(userId, planInstance.remoteId!!)
        check(response.isSuccessful || response.code() == 404) { "plan instance not deleted: ${response.code()}" }
    }
}
