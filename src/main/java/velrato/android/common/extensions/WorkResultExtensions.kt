package velrato.android.common.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo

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
