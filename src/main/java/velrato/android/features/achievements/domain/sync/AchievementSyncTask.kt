/*
 * Runs the achievements sync as an RxJava Single. Each subscription calls call, which blocks its
 * thread in runBlocking while it checks the sync permission and then downloads definitions before
 * instances. The summed row count goes to onSuccess; any throwable from the check or either
 * download goes to OnSyncError instead.
 */
package velrato.android.features.achievements.domain.sync

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Downloads the achievement definitions, then the user's achievement instances; emits the number
 * of rows stored. Skipped (emitting 0) where the user's clubs don't let the progress tracker sync.
 */
class AchievementSyncTask @Inject constructor() : SyncTask(), Single.OnSubscribe<Number> {

    @Inject
    lateinit var downloadAchievementDefinitions: DownloadAchievementDefinitions

    @Inject
    lateinit var downloadAchievementInstances: DownloadAchievementInstances

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /**
     * Nothing runs until something subscribes, and each subscription runs the whole sync again.
     */
    override fun sync(): Single<Number> = Single.create(this)

    override fun call(subscriber: SingleSubscriber<in Number>) {
        try {
            val count = runBlocking {
                if (!syncPermissionInteractor.canSyncProgressTracker()) {
                    Logger.log("Run achievement sync task -- SKIPPED")
                    0
                } else {
                    // The downloads run in order. A failing definitions download stops before
                    // instances, and definitions already replaced stay replaced if instances then
                    // fail. Storing 12 definitions and 5 instances emits 17.
                    downloadAchievementDefinitions.download() + downloadAchievementInstances.download()
                }
            }
            subscriber.onSuccess(count)
        } catch (e: Throwable) {
            OnSyncError(subscriber).call(e)
        }
    }

    companion object {
        @JvmStatic
        fun runSync(task: AchievementSyncTask, singleSubscriber: SingleSubscriber<in Any>) {
            task.call(singleSubscriber)
        }
    }
}
