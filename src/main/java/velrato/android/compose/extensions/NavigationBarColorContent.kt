/*
 * Composable wrapper that calls SetNavigationBarColor with the color and dark flag fixed at
 * construction.
 */
package velrato.android.compose.extensions

import androidx.compose.runtime.Composable

internal class NavigationBarColorContent(
    private val color: Int,
    private val isDark: Boolean,
) {
    @Composable
    operator fun invoke() {
        SetNavigationBarColor(color, isDark)
    }
}
