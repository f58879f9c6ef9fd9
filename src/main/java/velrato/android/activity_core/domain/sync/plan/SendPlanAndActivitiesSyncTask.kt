package velrato.android.activity_core.domain.sync.plan

import velrato.android.activity_core.domain.sync.activity.ActivitySyncOnSubscribe
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import rx.Single
import javax.inject.Inject

/**
 * Sends what changed on this device, without fetching: the user's plan definitions, then the plan
 * instances (so activities can point at their remote ids), then the activities' local changes,
 * then the training sessions. Emits 0.
 */
class SendPlanAndActivitiesSyncTask @Inject constructor() {

    @Inject
    lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions

    @Inject
    lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances

    @Inject
    lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances

    @Inject
    lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances

    @Inject
    lateinit var trainingSessionSyncTask: TrainingSessionSyncTask

    @Inject
    lateinit var activitySyncTaskWrapper: ActivitySyncTaskWrapper

    fun sync(): Single<Number> = Single.create(sendAllUserPlanDefinitions)
        .flatMap { Single.create(sendDeletedPlanInstances) }
        .flatMap { Single.create(sendUnsyncedPlanInstances) }
        .flatMap { Single.create(sendUpdatedPlanInstances) }
        .flatMap { Single.create(ActivitySyncOnSubscribe(activitySyncTaskWrapper, SEND_LOCAL_CHANGES)) }
        .flatMap { trainingSessionSyncTask.startSync() }
        .map { 0 as Number }

    /** The name the challenge update worker calls sync by. */
    fun sendToServer(): Single<Number> = sync()

    /** The name the to-background worker calls sync by. */
    fun createSyncSingle(): Single<Number> = sync()

    companion object {
        /** ActivitySyncOnSubscribe's mode that only sends the local changes. */
        private const val SEND_LOCAL_CHANGES = 1
    }
}
