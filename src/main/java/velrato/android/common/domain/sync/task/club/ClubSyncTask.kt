/*
 * Runs the club sync in one of two modes chosen by the user's flags. In the clubs-only mode it
 * runs only DownloadClubs and emits 0. In the full mode, runClubSync downloads clubs and then
 * reads every row of the local club table. Only if that read returns rows does it run
 * DownloadClubEntities. Success goes through a timestamp subscriber for the CLUB option, which
 * also posts a sync-finished event on SyncBus. Errors go to OnSyncError.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class ClubSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadClubs: DownloadClubs

    @Inject
    lateinit var downloadClubEntities: DownloadClubEntities

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    fun startSync(): Single<Number> {
        Logger.log("Run club sync task")

        // The clubs-only mode does not update the sync timestamp and does not post to SyncBus in
        // this code.
        return if (userDetails.shouldOnlyDownloadClubs()) {
            Single.create(downloadClubs).map { 0 }
        } else {
            // Single.create defers the work, so each subscription to the returned Single starts a
            // new sync run.
            Single.create { runClubSync(this, it) }
        }
    }

    companion object {
        fun runClubSync(task: ClubSyncTask, subscriber: SingleSubscriber<in Number>) {
            val options = CommonSyncTimestampTracker.Options.CLUB
            val updateSyncTimestampSubscriber =
                object : CommonOnSuccessUpdateSyncTimestamp(subscriber, "club sync task finished",
                        options) {

                    // Posts the CLUB finished event before the parent's own logging, whenever
                    // CommonOnSuccessUpdateSyncTimestamp calls this method.
                    override fun logElapsedTime() {
                        task.syncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.CLUB)
                        super.logElapsedTime()
                    }
                }
            val errorSubscriber = OnSyncError(subscriber)

            Single.create(task.downloadClubs)
                    .flatMap {
                        // The query selects from the club table with no filter, so the next step
                        // sees every stored club.
                        task.clubRepository
                            .findClubs(
                                SqlQueryBuilder().apply { from(ClubTable.tableName) }.build()
                            )
                    }
                    .flatMap {
                        // If no clubs are stored, the chain emits 0 and skips the entity
                        // downloads. It still succeeds and updates the timestamp.
                        if (it.toMutableList().isEmpty()) {
                            Single.just(0)
                        } else {
                            // 0L is only a seed value, because DownloadClubEntities.call ignores
                            // its Long argument.
                            Single.just(0L).flatMap(task.downloadClubEntities)
                        }
                    }
                    .subscribe(updateSyncTimestampSubscriber, errorSubscriber)
        }
    }
}
