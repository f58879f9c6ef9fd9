package velrato.android.activity_core.trainingsessions.sync

import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

/** Hands the training session sync to the Rx sync chains; emits 0 when it is done. */
class TrainingSessionSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var trainingSessionsSync: TrainingSessionsSync

    fun startSync(): Single<Number> = Single.fromCallable {
        // Blocks the subscribing thread until the suspending sync ends, as the other Rx steps do.
        runBlocking { trainingSessionsSync.sync(fullSync = true) }
        Logger.info("Run TrainingSession task finished")
        0 as Number
    }

    override fun sync(): Single<Number> = startSync()
}
