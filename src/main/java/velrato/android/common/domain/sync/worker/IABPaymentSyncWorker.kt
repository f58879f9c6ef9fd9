/*
 * A SyncWorker that runs three injected sync tasks one after another: the payment sync first, then
 * the user sync, then the club sync. The worker reports its type through its CommonSyncWorkerType
 * entry. The lateinit task fields are set only by inject(), which must run before getSyncTasks.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerSyncComponent
import javax.inject.Inject
import rx.Single

@StabilityInferred(parameters = 0)
class IABPaymentSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    @Inject
    lateinit var userSyncTask: UserSyncTask

    @Inject
    lateinit var iabPaymentSyncTask: IABPaymentSyncTask

    override val syncType: SyncWorkerManager.SyncWorkerType by lazy {
        CommonSyncWorkerType.IAB_PAYMENT_SYNC.type
    }

    /**
     * Each flatMap starts the next task only after the previous Single succeeds and discards that
     * task's result, so the emitted Number comes from the club sync. An error stops the chain, and
     * the later tasks do not run.
     */
    override fun getSyncTasks(): Single<Number> {
        return iabPaymentSyncTask.sync()
            .flatMap { userSyncTask.sync() }
            .flatMap { this.clubSyncTask.startSync() }
    }

    override fun inject() {
        // Builds a new sync component from the application component on each call, then fills the
        // three @Inject fields.
        DaggerSyncComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent())
            .build()
            .inject(this)
    }
}
