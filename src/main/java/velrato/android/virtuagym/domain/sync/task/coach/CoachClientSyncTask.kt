/*
 * Runs CoachClientSync from the RxJava-based sync pipeline, but only for users who are coaches.
 * For anyone else it emits 0 at once without touching the server.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

/**
 * Task to sync coach clients with the backend.
 */
class CoachClientSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var coachClientSync: CoachClientSync
    @Inject lateinit var userDetails: UserDetails

    override fun sync(): Single<Number> = startSync()

    fun startSync(): Single<Number> {
        Logger.debug("Run CoachClientSyncTask")
        if (userDetails.isCoach()) {
            // runBlocking holds the subscribing thread until the suspend sync finishes, and only
            // then is 0L emitted, so the emitted value never carries a count.
            return Single.create<Number> { subscriber ->
                runBlocking {
                    Logger.debug("Run Coach client sync task")
                    coachClientSync.sync()
                }
                Logger.debug("Run Coach client sync task finished")
                subscriber.onSuccess(0L)
            }
        }
        return Single.just<Number>(0)
    }
}
