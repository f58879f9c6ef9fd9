/*
 * Schedules one-time WorkManager syncs as unique work named by the SyncType's type string, and
 * reports their WorkInfo state. enqueueSync builds a request from the worker class, enqueues it
 * under that name and returns LiveData of that name's infos. isRunning reads the same name's infos
 * synchronously. appendSync uses isRunning, then either enqueues at once or waits on the LiveData
 * until a run has finished before appending. The injected context must be set before any method is
 * called.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.io.Serializable
import javax.inject.Inject

class SyncWorkerManager @Inject constructor() {

    /**
     * The unique work name comes from syncType.type, not from name, so every SyncWorkerType with
     * the same SyncType shares one queue.
     */
    class SyncWorkerType(val name: String,
                         val workerClass: Class<out ListenableWorker>,
                         val syncType: SyncType = SyncType.DEFAULT) : Serializable

    companion object

    @Inject
    lateinit var context: Context

    fun getWorkInfos(syncType: SyncType): LiveData<MutableList<WorkInfo>?> {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(syncType.type)
    }

    /**
     * Blocks the calling thread on the future until WorkManager returns the list; an empty list
     * (nothing ever enqueued) or only finished states such as SUCCEEDED or CANCELLED gives false.
     */
    fun isRunning(syncType: SyncType): Boolean {
        val workInfos: MutableList<WorkInfo> = WorkManager.getInstance(context).getWorkInfosForUniqueWork(syncType.type).get()

        for (workInfo in workInfos) {
            if (workInfo.state == WorkInfo.State.ENQUEUED || workInfo.state == WorkInfo.State.RUNNING)
                return true
        }

        return false
    }

    /**
     * With the KEEP default, if unfinished work of that name exists the new request is dropped and
     * the returned LiveData keeps reporting the existing run.
     */
    fun enqueueSync(syncWorkerType: SyncWorkerType, existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP): LiveData<MutableList<WorkInfo>?> {
        val syncWorker = OneTimeWorkRequest.Builder(syncWorkerType.workerClass).build()
        val workManagerInstance = WorkManager.getInstance(context)

        workManagerInstance
                .beginUniqueWork(syncWorkerType.syncType.type, existingWorkPolicy, syncWorker)
                .enqueue()

        return workManagerInstance.getWorkInfosForUniqueWorkLiveData(syncWorkerType.syncType.type)
    }

    /** [enqueueSync] under the name the presenters call it by. */
    fun startWorker(syncWorkerType: SyncWorkerType, existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP) =
        enqueueSync(syncWorkerType, existingWorkPolicy)

    /** Runs the sync again at once: a run of this type that is under way gives way to the new one. */
    fun reload(syncWorkerType: SyncWorkerType) = enqueueSync(syncWorkerType, ExistingWorkPolicy.REPLACE)

    fun appendSync(lifecycleOwner: LifecycleOwner, syncWorkerType: SyncWorkerType) {
        val workManagerInstance = WorkManager.getInstance(context)

        if (isRunning(syncType = syncWorkerType.syncType)) {
            val workInfosLiveData = workManagerInstance.getWorkInfosForUniqueWorkLiveData(syncWorkerType.syncType.type)

            // wait until the current work is no longer running or enqueued, then append a new one
            workInfosLiveData.observe(lifecycleOwner, object : Observer<List<WorkInfo>> {
                // An info that has left RUNNING and ENQUEUED, e.g. SUCCEEDED, detaches this
                // observer and appends a new request to the unique chain.
                override fun onChanged(infos: List<WorkInfo>) {
                    infos.forEach { workInfo ->
                        if (workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED) {
                            return@forEach
                        }

                        workInfosLiveData.removeObserver(this)
                        enqueueSync(syncWorkerType, ExistingWorkPolicy.APPEND)
                    }
                }
            })
        }
        else {
            // Nothing is queued or running, so a plain KEEP enqueue starts the sync directly.
            enqueueSync(syncWorkerType)
        }
    }
}
