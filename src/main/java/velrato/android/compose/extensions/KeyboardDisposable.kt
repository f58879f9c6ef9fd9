/*
 * Result of a disposable effect that, on dispose, removes the given global layout listener from
 * the view's current ViewTreeObserver, ending its callbacks.
 */
package velrato.android.compose.extensions

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

class KeyboardDisposable(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
