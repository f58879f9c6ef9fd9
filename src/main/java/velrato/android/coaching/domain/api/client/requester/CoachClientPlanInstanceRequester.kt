package velrato.android.coaching.domain.api.client.requester

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

/**
 * Fetches the plan instances of the coach's selected client instead of the signed-in user's.
 */
class CoachClientPlanInstanceRequester @Inject constructor() : PlanInstanceRequester() {

    /** The client whose plan instances are fetched; set before every request. */
    lateinit var coachClient: CoachClient

    override val userId: Long
        get() = coachClient.userId!!

    /** The client's plan instances changed since this client's last plan instance sync. */
    override suspend fun get(): List<PlanInstance> = withContext(Dispatchers.IO) {
        val syncFrom = CoachClientSyncTimestampTracker.loadTimestamp(CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE, userId).seconds
        val response = activityCoreApiClient.planInstanceApi.get(userId, syncFrom)
        check(response.isSuccessful) { "client plan instances not fetched: ${response.code()}" }
        planInstanceMapper.fromJsonModels(response.body()?.result.orEmpty())
    }
}
