package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.sync.activity.DownloadActivities
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import rx.SingleSubscriber
import rx.functions.Action1
import javax.inject.Inject

/** Downloads the activities of the selected coach client, as [DownloadActivities] does for the user. */
class CoachClientDownloadActivities @Inject constructor() : DownloadActivities() {

    @Inject
    lateinit var coachClientActivityRequester: CoachClientActivityRequester

    lateinit var coachClient: CoachClient

    override suspend fun requestActivities(): List<Activity> {
        // The requester reads the client from its own field, so it is set before every request.
        coachClientActivityRequester.coachClient = coachClient
        return coachClientActivityRequester.getAllByPagination()
    }

    /** The activity sync time is recorded for this client's user, not for the coach. */
    @Suppress("UNCHECKED_CAST")
    override fun createTimestampUpdater(singleSubscriber: SingleSubscriber<in Long>): Action1<Int> =
        CoachClientOnSuccessUpdateSyncTimestamp<Int>(
            singleSubscriber,
            "Activities downloaded for user " + coachClient.displayName,
            coachClient.userId!!,
            CoachClientSyncTimestampTracker.Options.ACTIVITY
        ) as Action1<Int>
}
