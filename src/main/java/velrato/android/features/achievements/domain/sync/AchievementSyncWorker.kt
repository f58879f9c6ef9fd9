/*
 * Background worker that runs the achievements sync. inject fills its task from the feature's
 * application component, and getSyncTasks wraps that task's call in a Single for the SyncWorker
 * base to use.
 */
package velrato.android.features.achievements.domain.sync

import android.content.Context
import androidx.work.WorkerParameters
import rx.Single
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent
import javax.inject.Inject

/** Downloads the achievement definitions and the user's achievements. */
class AchievementSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var achievementSyncTask: AchievementSyncTask

    /**
     * The type is built lazily, once per worker, on first read.
     */
    override val syncType: SyncWorkerManager.SyncWorkerType by lazy {
        SyncWorkerManager.SyncWorkerType("achievement_sync", AchievementSyncWorker::class.java)
    }

    /**
     * This must run before getSyncTasks reads the lateinit task. The cast throws
     * ClassCastException if the provider returns another type.
     */
    override fun inject() {
        (CommonInjector.factory.provide(AchievementsApplicationComponent::class) as AchievementsApplicationComponent)
            .injectAchievementSyncWorker(this)
    }

    override fun getSyncTasks(): Single<Number> = Single.create { achievementSyncTask.call(it) }
}
