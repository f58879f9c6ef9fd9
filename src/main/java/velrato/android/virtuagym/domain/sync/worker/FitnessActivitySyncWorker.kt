/*
 * Syncs plans and activities as a sync worker, then runs the Google Fit and Health Connect tasks
 * in order for non-coaches only. runCoroutineSyncs adds a fitpoints sync for training sessions.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import javax.inject.Inject
import rx.Single

class FitnessActivitySyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : SyncWorker(context, workerParams) {

    @Inject lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask
    @Inject lateinit var fitpointsSync: TrainingSessionsFitpointsSync
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var googleFitSyncTask: GoogleFitSyncTask
    @Inject lateinit var healthConnectSyncTask: HealthConnectSyncTask

    override val syncType: SyncWorkerManager.SyncWorkerType by lazy { FitnessSyncWorkerType.ACTIVITY_SYNC.type }

    override fun getSyncTasks(): Single<Number> {
        // Coaches get only the plan and activity sync, and its sync() is called as soon as
        // getSyncTasks runs.
        if (userDetails.isCoach()) {
            return planAndActivitiesSyncTask.sync()
        }
        // Wrapping the chain in Single.create means planAndActivitiesSyncTask.sync() is called
        // only on subscription. Each flatMap waits for the step before it, a failure skips the
        // rest, and the emitted number comes from Health Connect.
        return Single.create<Number> { subscriber ->
            planAndActivitiesSyncTask.sync()
                .flatMap { googleFitSyncTask.sync() }
                .flatMap { healthConnectSyncTask.sync() }
                .subscribe(subscriber)
        }
    }

    override fun inject() {
        Injector.obtain().inject(this)
    }

    override suspend fun runCoroutineSyncs() {
        fitpointsSync.sync()
    }
}
