/*
 * Wraps a lifecycle owner and a SettingsAccountResumeObserver as a DisposableEffectResult whose
 * dispose removes that observer from the owner's lifecycle.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

private class ObserverDisposableEffect(
    private val owner: LifecycleOwner,
    private val observer: SettingsAccountResumeObserver
) : DisposableEffectResult {
    override fun dispose() = owner.lifecycle.removeObserver(observer)
}
