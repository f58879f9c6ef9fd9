package velrato.android.compose.extensions

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Effect that sets the color of the navigation bar of a ComponentActivity,
 * using a dark or light bar style depending on [isDark].
 */
internal class NavigationBarColorEffect(
    private val activity: ComponentActivity,
    private val isDark: Boolean,
    private val color: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The light style gets the same color for both its light and dark scrim, so the bar looks
        // alike in either system theme.
        val barStyle = if (isDark) SystemBarStyle.dark(color) else SystemBarStyle.light(color, color)

        // Only the navigation bar style is passed; the status bar keeps the default style of
        // enableEdgeToEdge.
        activity.enableEdgeToEdge(
            navigationBarStyle = barStyle,
        )

        // The bar color is left as set after dispose.
        return object : DisposableEffectResult {
            // Nothing to restore when the effect leaves the composition.
            override fun dispose() {
            }
        }
    }
}
