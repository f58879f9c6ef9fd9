package velrato.android.activity_core.domain.sync.activity

import javax.inject.Inject

/** Hands the activity sync task to the Rx sync chain (ActivitySyncOnSubscribe). */
class ActivitySyncTaskWrapper @Inject constructor() {

    @Inject
    lateinit var activitySyncTask: ActivitySyncTask
}

/** Runs the full activity sync: local changes sent, remote changes fetched. */
internal suspend fun executeSyncTask(wrapper: ActivitySyncTaskWrapper) = ExecuteSyncAction(wrapper)()

/** Sends only the local activity changes. */
internal suspend fun sendLocalChangesTask(wrapper: ActivitySyncTaskWrapper) = SendLocalChangesAction(wrapper).invoke()
