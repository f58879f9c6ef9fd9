/*
 * Runs the fitpoints sync for training sessions as an expedited worker built on the shared
 * SyncWorker base. It adds no task through getSyncTasks and does all its work in
 * syncAdditionalData. Its one dependency is a lateinit field that inject() fills, so that field is
 * unusable before inject() runs.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

class FitnessFitpointsTrainingSessionSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {
    @Inject
    lateinit var trainingSessionsFitpointsSync: TrainingSessionsFitpointsSync

    override val isExpedited: Boolean = true

    override fun inject() {
        Injector.getApplicationComponent().inject(this)
    }

    override suspend fun syncAdditionalData() {
        trainingSessionsFitpointsSync.sync()
    }

    /**
     * The lazy delegate resolves this worker's type from the enum once, on first access.
     */
    override val syncType: SyncWorkerManager.SyncWorkerType by lazy {
        FitnessSyncWorkerType.TRAINING_SESSION_FITPOINTS_SYNC.type
    }
}
