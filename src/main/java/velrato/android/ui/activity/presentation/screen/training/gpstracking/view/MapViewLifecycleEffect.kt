/*
 * Has the shape of a DisposableEffect body. Invoking it adds the observer to the lifecycle and
 * returns a MapViewLifecycleDisposable holding the same pair, so disposal later removes exactly
 * that observer.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class MapViewLifecycleEffect(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        lifecycle.addObserver(observer)
        return MapViewLifecycleDisposable(lifecycle, observer)
    }
}
