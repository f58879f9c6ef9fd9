/*
 * Cleanup returned from a DisposableEffect: when the effect leaves composition or restarts, it
 * removes the privacy lifecycle observer from the owner's lifecycle, so the observer stops getting
 * events.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

internal class SettingsPrivacyScreenDisposable(
    private val owner: LifecycleOwner,
    private val observer: SettingsPrivacyLifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
