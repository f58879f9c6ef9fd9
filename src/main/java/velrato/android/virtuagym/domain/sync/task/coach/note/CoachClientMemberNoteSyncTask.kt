/*
 * Chains the send of the coach's note changes and the download of the client's notes on the io
 * scheduler. Unlike the other client tasks, which block, runSync returns at once and reports later
 * through the subscriber.
 */
package velrato.android.virtuagym.domain.sync.task.coach.note

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * Syncs the coach's notes about the selected client: the local changes go out first, so the
 * download that follows already holds them.
 */
class CoachClientMemberNoteSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendUnsyncedMemberNotes: SendUnsyncedMemberNotes
    @Inject lateinit var downloadMemberNotes: DownloadMemberNotes

    override fun sync(): Single<Number> = Single.create { subscriber -> runSync(this, subscriber) }

    companion object {
        @JvmStatic
        fun runSync(task: CoachClientMemberNoteSyncTask, subscriber: SingleSubscriber<in Long>) {
            Logger.log("Run member note sync task")
            // concat subscribes to the download only after the send succeeds. A send error skips
            // the download and goes to OnSyncError. The emitted items are ignored, and
            // OnSuccessLogTime runs when both have finished.
            Single.concat(Single.create(task.sendUnsyncedMemberNotes), Single.create(task.downloadMemberNotes))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({}, OnSyncError(subscriber), OnSuccessLogTime<Any>(subscriber, "member note sync task finished"))
        }
    }
}
