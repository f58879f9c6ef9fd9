package velrato.android.activity_core.domain.sync.plandefinition

import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubSubscribedContentPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadPlatformPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import javax.inject.Inject

/**
 * Syncs the plan definitions (workouts): the user's own changes are sent first, then the
 * platform's, the user's, the clubs' and the subscribed content's are fetched, one after the
 * other. Emits 0; nothing is synced when the user may not sync workouts.
 */
class PlanDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject
    internal lateinit var downloadPlatformPlanDefinitions: DownloadPlatformPlanDefinitions

    @Inject
    internal lateinit var downloadAllUserPlanDefinitions: DownloadAllUserPlanDefinitions

    @Inject
    internal lateinit var downloadClubPlanDefinitions: DownloadClubPlanDefinitions

    @Inject
    internal lateinit var downloadClubSubscribedContentPlanDefinitions: DownloadClubSubscribedContentPlanDefinitions

    @Inject
    lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /** Whether it may run is asked when it is subscribed: the login sync builds it before the club is synced. */
    fun startSync(): Single<Number> = Single.defer {
        if (!syncPermissionInteractor.canSyncFitnessClubs()) {
            Logger.log("Plan definition sync skipped")
            return@defer Single.just<Number>(0)
        }
        Single.create(sendAllUserPlanDefinitions)
            .flatMap { Single.create(downloadPlatformPlanDefinitions) }
            .flatMap { Single.create(downloadAllUserPlanDefinitions) }
            .flatMap { Single.create(downloadClubPlanDefinitions) }
            .flatMap { Single.create(downloadClubSubscribedContentPlanDefinitions) }
            .map { 0 as Number }
    }

    override fun sync(): Single<Number> = startSync()
}
