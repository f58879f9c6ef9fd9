package velrato.android.coaching.domain.api.client.requester

import retrofit2.Response
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

/**
 * Pages through the activities of the coach's selected client instead of the signed-in user's,
 * changed since this client's last activity sync.
 */
class CoachClientActivityRequester @Inject constructor() : ActivityRequester() {

    /** The client whose activities are fetched; set before every request. */
    lateinit var coachClient: CoachClient

    override suspend fun fetchActivitiesPage(nextPage: Int): Response<ActivityGetResponse> {
        val userId = coachClient.userId!!
        val timestamp = CoachClientSyncTimestampTracker.loadTimestamp(CoachClientSyncTimestampTracker.Options.ACTIVITY, userId).timestamp
        return activityCoreApiClient.activityApi.getForUser(userId, timestamp, 500, nextPage)
    }
}
