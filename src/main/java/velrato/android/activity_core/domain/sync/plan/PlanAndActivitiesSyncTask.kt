package velrato.android.activity_core.domain.sync.plan

import velrato.android.activity_core.domain.sync.activity.ActivitySyncOnSubscribe
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import rx.Single
import javax.inject.Inject

/**
 * The whole workout sync, in the order the data hangs together: plan definitions, then the plan
 * instances made of them, then the activities of those, then the training sessions that link
 * activities. A step that fails ends the chain. Emits 0.
 */
class PlanAndActivitiesSyncTask @Inject constructor() {

    @Inject
    lateinit var planDefinitionSyncTask: PlanDefinitionSyncTask

    @Inject
    lateinit var planInstanceSyncTask: PlanInstanceSyncTask

    @Inject
    lateinit var activitySyncTaskWrapper: ActivitySyncTaskWrapper

    @Inject
    lateinit var trainingSessionSyncTask: TrainingSessionSyncTask

    fun sync(): Single<Number> = planDefinitionSyncTask.startSync()
        .flatMap { planInstanceSyncTask.startSync() }
        .flatMap { Single.create(ActivitySyncOnSubscribe(activitySyncTaskWrapper, FULL_SYNC)) }
        .flatMap { trainingSessionSyncTask.startSync() }
        .map { 0 }

    companion object {
        /** ActivitySyncOnSubscribe's mode that sends the local changes and fetches the server's. */
        private const val FULL_SYNC = 0
    }
}
