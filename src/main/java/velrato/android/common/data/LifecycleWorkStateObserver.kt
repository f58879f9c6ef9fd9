package velrato.android.common.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo

import velrato.android.common.domain.sync.worker.SyncWorker

/**A LifecycleWorkStateObserver that allows you to handle all states. ENQUEUED, RUNNING, SUCCEEDED, FAILED, etc.
 * Will remove itself from the liveData after SUCCEEDED, FAILED, CANCELLED*/
class LifecycleWorkStateObserver(val liveData: LiveData<out List<WorkInfo>?>, val onSuccess: () -> Unit, val onFailure: ((SyncWorker.SyncFailure) -> Unit)?, private val onUpdate: ((WorkInfo) -> Unit)?) : Observer<List<WorkInfo>?> {
    /**
     * Each state is handled once only, since WorkManager may emit the same state many times.
     */
    private val seenStates = mutableSetOf<WorkInfo.State>()
    override fun onChanged(infos: List<WorkInfo>?) {
        // A terminal state removes the observer but the loop still runs over the rest of this
        // emission.
        for (workInfo in infos.orEmpty()) {
            if (workInfo.state !in seenStates) {
                seenStates.add(workInfo.state)
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        onSuccess()
                        liveData.removeObserver(this)
                    }
                    // BLOCKED is reported as an update, and the observer keeps listening.
                    WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                        onFailure?.invoke(SyncWorker.SyncFailure(workInfo.outputData))
                        liveData.removeObserver(this)
                    }
                    else -> onUpdate?.invoke(workInfo)
                }
            }
        }
    }
}
