package velrato.android.virtuagym.domain.sync.task.coach.event

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Syncs the club events of the selected coach client. Failures are logged; the task always
 * reports success, like the other client syncs, so one failing part doesn't stop the rest.
 */
class CoachClientClubEventSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var repository: CoachClientRepository
    @Inject lateinit var coachClientDownloadClubEvents: CoachClientDownloadClubEvents

    override fun sync(): Single<Number> = Single.create { subscriber -> runSync(this, subscriber) }

    companion object {
        @JvmStatic
        fun runSync(task: CoachClientClubEventSyncTask, subscriber: SingleSubscriber<in Long>) {
            runBlocking {
                var stored = 0
                try {
                    task.coachClientDownloadClubEvents.coachClient = task.repository.findSelectedAsync()
                    stored = task.coachClientDownloadClubEvents.download()
                } catch (e: Throwable) {
                    Logger.logException(e)
                }
                subscriber.onSuccess(stored.toLong())
            }
        }
    }
}
