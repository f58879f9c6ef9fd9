package velrato.android.compose.extensions

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState

enum class Keyboard { Opened, Closed }

/**
 * Reads the visible window frame on each layout pass; when more than 15% of the root view's height
 * is covered, the soft keyboard counts as open.
 */
class KeyboardLayoutListener(
    private val view: View,
    private val keyboardState: MutableState<Keyboard>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val screenHeight = view.rootView.height
        val keypadHeight = screenHeight - rect.bottom
        keyboardState.value = if (keypadHeight > screenHeight * 0.15) Keyboard.Opened else Keyboard.Closed
    }
}
