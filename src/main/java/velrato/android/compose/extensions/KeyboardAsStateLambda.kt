/*
 * Body of a disposable effect that keeps a Keyboard state tied to the view's layout passes. It
 * registers a KeyboardLayoutListener, built from the view and the state, on the view's
 * ViewTreeObserver. It then returns a KeyboardDisposable that unregisters that listener when the
 * effect is disposed.
 */
package velrato.android.compose.extensions

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class KeyboardAsStateLambda(private val view: View,
                            private val keyboardState: MutableState<Keyboard>) : (@JvmSuppressWildcards DisposableEffectScope) -> @JvmSuppressWildcards DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val viewTreeObserver = view.viewTreeObserver
        val listener = KeyboardLayoutListener(view, keyboardState)
        viewTreeObserver.addOnGlobalLayoutListener(listener)

        // Removal matches by instance, so this exact listener object must be passed on.
        return KeyboardDisposable(view, listener)
    }
}
