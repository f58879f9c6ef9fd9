/*
 * Uploads locally changed planned activities as a sync worker that is always enabled. getSyncTasks
 * returns 0 without doing any work when activity sync is off and the named companion package is
 * not installed. Otherwise it asks the activity repository whether there are unsynced planned
 * changes and runs the send task only if there are. Premium is required only for coaches.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

class FitnessActivityDirtySyncWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : SyncWorker(context, workerParams) {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var sendPlanAndActivitySyncTask: SendPlanAndActivitiesSyncTask

    override val syncType: SyncWorkerManager.SyncWorkerType by lazy { FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type }

    override fun isSyncEnabled(): Boolean {
        return true
    }

    override fun getSyncTasks(): Single<Number> {
        return when {
            // Work is skipped only when both conditions hold; either activity sync being enabled
            // or the package being installed is enough to go on and check for changes.
            !userDetails.isActivitySyncEnabled() && !ExternalActionHandler.isPackageInstalled(context, "velrato.virtuagym.foodtracker") ->
                Single.just(0)
            else -> {
                // Activities that were deleted or changed and are not yet synced to the backend
                // are sent; without such dirty activities there is nothing to sync.
                activityRepository.hasPlannedActivityChanges().flatMap { hasActivityChanges ->
                    when {
                        hasActivityChanges -> sendPlanAndActivitySyncTask.sync()
                        else -> {
                            Logger.debug("Nothing to sync - no dirty activities")
                            // Returns 0, the same value as the skip branch above.
                            Single.just(0)
                        }
                    }
                }
            }
        }
    }

    override fun inject() {
        Injector.obtain().inject(this)
    }

    /**
     * Read from the current user details on each call, so non-coaches return false.
     */
    override fun requiresPremium() = userDetails.isCoach()
}
