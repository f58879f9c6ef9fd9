/*
 * Uploads locally changed planned activities and then local body metric changes, as a sync worker
 * that overrides hooks of the shared SyncWorker base. inject() fills the lateinit fields from the
 * application component, so reading them before that call throws
 * UninitializedPropertyAccessException. Readiness depends on login state, and getSyncTasks only
 * reaches the network when the repository reports changes.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

class FitnessChallengeUpdateSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var sendPlanAndActivitySyncTask: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    override fun getSyncTasks(): Single<Number> {
        // The repository's Boolean picks the branch: true hands back the plan-and-activities
        // upload Single, and false gives a Single of 0 with no upload.
        return activityRepository.hasPlannedActivityChanges().flatMap { localChanges ->
            if (localChanges) {
                sendPlanAndActivitySyncTask.sendToServer()
            } else {
                Logger.debug("Nothing to sync - no dirty activities")
                // Single.just keeps both branches typed as Single<Number> for flatMap.
                Single.just(0)
            }
        }
    }

    override val isExpedited = true

    override fun inject() {
        Injector.getApplicationComponent().inject(this)
    }

    /**
     * Readiness rests only on the injected user details reporting a logged-in user.
     */
    override fun isReadyToSync(): Boolean {
        return userDetails.isLoggedIn()
    }

    /**
     * The lazy delegate looks the enum entry up once, on first access.
     */
    override val syncType: SyncWorkerManager.SyncWorkerType by lazy {
        FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type
    }

    override suspend fun syncAdditionalData() {
        bodyMetricSyncTask.sendLocalChanges()
    }
}
