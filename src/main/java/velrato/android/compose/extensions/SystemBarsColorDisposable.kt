package velrato.android.compose.extensions

import androidx.compose.runtime.DisposableEffectResult

/**
 * A no-op result for effects that leave the system bar colors as set.
 */
class SystemBarsColorDisposable : DisposableEffectResult {
    // Nothing to restore when the effect leaves the composition.
    override fun dispose() {
    }
}
