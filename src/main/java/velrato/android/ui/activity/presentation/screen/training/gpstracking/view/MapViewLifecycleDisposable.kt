/*
 * Removes a lifecycle subscription when its Compose effect ends: dispose takes the given observer
 * off the given lifecycle, undoing the registration made by MapViewLifecycleEffect.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class MapViewLifecycleDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
