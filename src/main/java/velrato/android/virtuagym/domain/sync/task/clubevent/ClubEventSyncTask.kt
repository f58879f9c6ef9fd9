package velrato.android.virtuagym.domain.sync.task.clubevent

import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

/**
 * Syncs the club events that the member booked. A club member whose clubs don't give the fitness
 * clubs feature has no club events to sync; the task then reports 0 at once.
 */
class ClubEventSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadClubEvents: DownloadClubEvents

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    fun startSync(): Single<Number> = sync()

    override fun sync(): Single<Number> = Single.create { subscriber ->
        try {
            if (syncPermissionInteractor.canSyncFitnessClubs()) {
                subscriber.onSuccess(runBlocking { downloadClubEvents.download() })
            } else {
                Logger.log("Club event sync skipped")
                subscriber.onSuccess(0)
            }
        } catch (e: Throwable) {
            subscriber.onError(e)
        }
    }
}
