package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import javax.inject.Inject

/**
 * Syncs the user's plan instances: local deletions, new ones and changes are sent first, then the
 * server's changes are fetched, so a fetch never overwrites an unsent local change. Emits the
 * number fetched; 0 when the user may not sync workouts.
 */
class PlanInstanceSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances

    @Inject
    lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances

    @Inject
    lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances

    @Inject
    lateinit var downloadPlanInstances: DownloadPlanInstances

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /** Whether it may run is asked when it is subscribed: the login sync builds it before the user is synced. */
    fun startSync(): Single<Number> = Single.defer {
        if (userDetails.isNotLoggedIn() || !syncPermissionInteractor.canSyncFitnessClubs()) {
            Logger.log("Plan instance sync skipped")
            return@defer Single.just<Number>(0)
        }
        Single.create(sendDeletedPlanInstances)
            .flatMap { Single.create(sendUnsyncedPlanInstances) }
            .flatMap { Single.create(sendUpdatedPlanInstances) }
            .flatMap { Single.create(downloadPlanInstances) }
            .map { it as Number }
    }

    override fun sync(): Single<Number> = startSync()
}
