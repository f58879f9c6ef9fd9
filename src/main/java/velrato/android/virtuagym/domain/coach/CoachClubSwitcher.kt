/*
 * Switches a coach to another club, but only after a background sync of the selected client
 * finishes successfully. The work is enqueued through SyncWorkerManager and its state observed; on
 * success a coroutine switches the club, then runs permission, club and coach-client syncs in
 * sequence. Any exception there sends the coach back to the club held before the call.
 */
package velrato.android.virtuagym.domain.coach

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import androidx.work.ExistingWorkPolicy
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.awaitSingle
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject
import kotlinx.coroutines.launch

class CoachClubSwitcher @Inject constructor() {

    /**
     * All injected fields are lateinit, so they must be injected before switchTo runs.
     */
    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var switchClub: SwitchClub

    @Inject
    lateinit var coachClientSyncTask: CoachClientSyncTask

    @Inject
    lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    private suspend fun switchBackIfAlreadySwitched(clubId: Long) {
        Logger.log("Switching back to previous club because switching failed.")
        // If the current club still equals the previous one, the switch never took effect and
        // there is nothing to undo, so only an exception is logged.
        if (userDetails.currentClubId == clubId) {
            Logger.logException(Throwable("Unable to switch"))
        } else {
            switchClub.switchToAsync(clubId)
            // Permissions are re-synced because they belong to the club that is now current.
            memberPermissionsSyncTask.syncAsync()
        }
    }

    /**
     * Always returns a non-null Unit; outcomes reach the caller only through the callbacks.
     */
    fun switchTo(clubId: Long, scope: LifecycleCoroutineScope, onFinished: () -> Unit, onFailure: () -> Unit): Unit? {
        // Read before anything is enqueued so the rollback knows where to return.
        val previousClubId = userDetails.currentClubId
        val type = FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
        val workId = syncWorkerManager.enqueueSync(type, ExistingWorkPolicy.KEEP)
        // The cast to LiveData of WorkInfo lists is unchecked, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        (workId as LiveData<List<WorkInfo>>).observeWorkStateForever(
                onSuccess = {
                    scope.launch {
                        try {
                            // The club switch comes first so the three syncs below run against the
                            // new club.
                            switchClub.switchToAsync(clubId)
                            memberPermissionsSyncTask.createSyncSingle().awaitSingle()
                            clubSyncTask.startSync().awaitSingle()
                            coachClientSyncTask.startSync().awaitSingle()
                        } catch (exception: Exception) {
                            Logger.logException(exception)
                            switchBackIfAlreadySwitched(previousClubId)
                        }
                        // Runs after both success and a caught failure, so onFinished does not
                        // mean the switch held.
                        onFinished()
                    }
                },
                onFailure = { onFailure() }
        ) { }
        return Unit
    }

}
