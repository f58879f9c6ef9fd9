package velrato.android.common.extensions

import android.view.View

/**
 * Sets a click listener that ignores clicks following an accepted one within guardMillis, so a
 * double tap runs the action once.
 */
fun View.throttledClickListener(guardMillis: Int = 500, action: (View) -> Unit) {
    setOnClickListener(ClickGuardListener(guardMillis, this, action))
}
