/*
 * WorkManager worker that syncs all coach clients through one injected task. After a successful
 * doWork, a success action stamps the shared sync time and announces completion. The
 * coachClientSyncTask field is lateinit, so inject must run before getSyncTasks.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import javax.inject.Inject
import rx.Single

@StabilityInferred(parameters = 0)
class CoachClientsSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var coachClientSyncTask: CoachClientSyncTask

    override val syncType by lazy { coachClientsSyncTypeInitializer() }

    /**
     * Holds this worker so that the action can call its onSyncSuccess.
     */
    private val onSuccessAction = CoachClientsSyncOnSuccessAction(this)

    override fun inject() {
        Injector.getApplicationComponent().inject(this)
    }

    override fun getSyncTasks(): Single<Number> {
        return coachClientSyncTask.startSync()
    }

    /**
     * Always true here. ClubSyncWorker does not override this property and so keeps the base
     * value.
     */
    override val isRequired: Boolean
        get() = true

    /**
     * Runs the success action after super.doWork(), as in ClubSyncWorker, and only when the sync
     * succeeds.
     */
    override fun doWork(): Result {
        val result = super.doWork()
        if (result is Result.Success) {
            onSuccessAction.logElapsedTime()
        }
        return result
    }
}
