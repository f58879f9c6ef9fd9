/*
 * Composable wrapper that calls SetStatusBarColor with the color and dark flag fixed at
 * construction.
 */
package velrato.android.compose.extensions

import androidx.compose.runtime.Composable

internal class StatusBarColorContent(
    private val color: Int,
    private val isDark: Boolean,
) {
    @Composable
    operator fun invoke() {
        SetStatusBarColor(color, isDark)
    }
}
