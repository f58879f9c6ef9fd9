/*
 * Runs a sync worker whose only work is the joined-groups sync, done in the coroutine stage. Its
 * dependency is field-injected through the application component, so groupsSync must be set by
 * inject() before runCoroutineSyncs reads it.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.group.GroupsSync
import javax.inject.Inject

class FitnessJoinedGroupsSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject lateinit var groupsSync: GroupsSync

    override val isBackgroundAllowed: Boolean = true

    /**
     * The sync type object is built once, on first access, and that same instance is returned
     * after that.
     */
    override val syncType: SyncWorkerManager.SyncWorkerType by lazy { velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorkerSyncType() }

    override fun inject() {
        Injector.applicationComponent().inject(this)
    }

    override suspend fun runCoroutineSyncs() {
        groupsSync.sync()
    }

}
