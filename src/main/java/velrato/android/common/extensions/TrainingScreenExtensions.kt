package velrato.android.common.extensions

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.logging.Logger
import java.util.Locale

/** Subscribes to [single], logging its error, and keeps the subscription here until cleared. */
fun CompositeSubscription.addSingle(single: Single<*>) {
    add(single.subscribe({}, { Logger.logException(it) }))
}

/** Adds the navigation bar inset to the view's bottom padding once, so its last row is not covered. */
fun View.applyNavigationBarInsets() {
    setOnApplyWindowInsetsListener { view, insets ->
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + insets.systemWindowInsetBottom)
        view.setOnApplyWindowInsetsListener(null)
        insets
    }
}

/** Starts [block] for each item in its own background job; the caller does not wait for them. */
fun <T> Iterable<T>.launchForEach(block: suspend (T) -> Unit) {
    val scope = CoroutineScope(Dispatchers.IO)
    forEach { item -> scope.launch { block(item) } }
}

/** The string with its first character in upper case ("monday" becomes "Monday"). */
fun String.uppercaseFirstChar(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/**
 * Follows a sync work (as SyncWorkerManager.startWorker hands it back) until it ends: [onSuccess]
 * when it succeeded, [onFailure] with the failure its output data holds when it failed or was
 * cancelled; the observer is then removed.
 */
fun LiveData<out List<WorkInfo>?>.onResult(onSuccess: () -> Unit, onFailure: (SyncWorker.SyncFailure) -> Unit) {
    observeForever(object : Observer<List<WorkInfo>?> {
        override fun onChanged(value: List<WorkInfo>?) {
            val workInfo = value?.firstOrNull() ?: return
            when (workInfo.state) {
                WorkInfo.State.SUCCEEDED -> {
                    removeObserver(this)
                    onSuccess()
                }
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                    removeObserver(this)
                    onFailure(SyncWorker.SyncFailure(workInfo.outputData))
                }
                else -> {}
            }
        }
    })
}

/**
 * Scrolls smoothly until the last row sits at the bottom of the list; [slowdown] multiplies the
 * time each pixel takes, so 4f scrolls four times slower than the default.
 */
fun RecyclerView.smoothScrollToBottomOfList(slowdown: Float) {
    val count = adapter?.itemCount ?: return
    if (count == 0) return
    val scroller = object : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            super.calculateSpeedPerPixel(displayMetrics) * slowdown

        override fun getVerticalSnapPreference(): Int = SNAP_TO_END
    }
    scroller.targetPosition = count - 1
    layoutManager?.startSmoothScroll(scroller)
}
