/*
 * Removes the given observer from the lifecycle once the disposable effect that returned this
 * result leaves the composition or restarts.
 */
package velrato.android.compose.extensions

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle

class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventHandlerObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
