/*
 * WorkManager worker for club sync that chains three injected tasks in getSyncTasks. The doWork
 * method runs the success action only when the base doWork returns success. The task fields are
 * lateinit, so inject must run before getSyncTasks, or reading them throws.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

@StabilityInferred(parameters = 0)
class ClubSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    @Inject
    lateinit var userSyncTask: UserSyncTask

    @Inject
    lateinit var iabPaymentSyncTask: IABPaymentSyncTask

    override val syncType by lazy { clubSyncTypeInitializer() }

    /**
     * Built during construction with a reference to this worker so that the action can call back
     * onSyncSuccess.
     */
    private val onSuccessAction = ClubSyncOnSuccessAction(this)

    override fun inject() {
        Injector.getApplicationComponent().inject(this)
    }

    /**
     * Runs payment sync, then user sync, then club sync in sequence. An error in any step skips
     * the later steps, and the emitted value is the club task's result.
     */
    override fun getSyncTasks(): Single<Number> {
        return iabPaymentSyncTask.sync()
            .flatMap { userSyncTask.sync() }
            .flatMap { clubSyncTask.startSync() }
    }

    /**
     * The success action runs here, after super.doWork(), and only when the sync tasks succeed.
     */
    override fun doWork(): Result {
        val result = super.doWork()
        if (result is Result.Success) {
            onSuccessAction.logElapsedTime()
        }
        return result
    }
}
