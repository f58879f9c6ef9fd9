/*
 * Adapts the first-time activity download to a coach client: the request and the sync timestamp
 * both use coachClient instead of the user. Both overrides read that field, so
 * CoachClientActivitySyncTask must set it before it wraps this object in Single.create.
 */
package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.sync.activity.DownloadForceInsertActivities
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import rx.SingleSubscriber
import rx.functions.Action1
import javax.inject.Inject

/**
 * The first download of a coach client's activities: inserts all of them at once, as
 * [DownloadForceInsertActivities] does, since none of them is stored yet.
 */
class CoachClientDownloadForceInsertActivities @Inject constructor() : DownloadForceInsertActivities() {

    @Inject
    lateinit var coachClientActivityRequester: CoachClientActivityRequester

    /**
     * Reading this field before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var coachClient: CoachClient

    override suspend fun requestActivities(): List<Activity> {
        // The requester takes the client from its own field, so the field is set again before each
        // request.
        coachClientActivityRequester.coachClient = coachClient
        return coachClientActivityRequester.getAllByPagination()
    }

    /**
     * The cast is unchecked because the updater is built with Int and then returned as
     * Action1<Int>. The updater gets the client's user id and the ACTIVITY option.
     * CoachClientActivitySyncTask reads that same key to choose this force insert. The userId!! is
     * not reached with null from that task, because the task returns early when userId is null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createTimestampUpdater(singleSubscriber: SingleSubscriber<in Long>): Action1<Int> =
        CoachClientOnSuccessUpdateSyncTimestamp<Int>(
            singleSubscriber,
            "Activities force inserted for user " + coachClient.displayName,
            coachClient.userId!!,
            CoachClientSyncTimestampTracker.Options.ACTIVITY
        ) as Action1<Int>
}
