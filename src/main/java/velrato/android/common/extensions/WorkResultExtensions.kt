package velrato.android.common.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import velrato.android.common.domain.sync.worker.SyncWorker

/**
 * Follows a unique work (as SyncWorkerManager.enqueueSync hands it back): [onLoading] while it is
 * queued or running, then once [onSuccess] when it succeeded or [onError] when it failed or was
 * cancelled, after which the observer is removed.
 */
fun LiveData<MutableList<WorkInfo>?>.observeWorkResult(
    onSuccess: () -> Unit,
    onError: () -> Unit,
    onLoading: () -> Unit,
) {
    observeForever(object : Observer<MutableList<WorkInfo>?> {
        override fun onChanged(value: MutableList<WorkInfo>?) {
            val workInfo = value?.firstOrNull() ?: return
            when (workInfo.state) {
                WorkInfo.State.SUCCEEDED -> {
                    removeObserver(this)
                    onSuccess()
                }
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                    removeObserver(this)
                    onError()
                }
                else -> onLoading()
            }
        }
    })
}

/**
 * Follows a unique sync work until it ends: [onSuccess] when it succeeded, [onFailure] with the
 * [SyncWorker.SyncFailure] from its output data when it failed or was cancelled, then
 * [onCompletion] either way; the observer is removed once the work has finished.
 */
fun LiveData<MutableList<WorkInfo>?>.observeWorkStateForever(
    onSuccess: () -> Unit = {},
    onFailure: (SyncWorker.SyncFailure) -> Unit = {},
    onCompletion: () -> Unit = {},
) {
    observeForever(object : Observer<MutableList<WorkInfo>?> {
        override fun onChanged(value: MutableList<WorkInfo>?) {
            val workInfo = value?.firstOrNull() ?: return
            if (!workInfo.state.isFinished) return
            removeObserver(this)
            if (workInfo.state == WorkInfo.State.SUCCEEDED) onSuccess()
            else onFailure(SyncWorker.SyncFailure(workInfo.outputData))
            onCompletion()
        }
    })
}
