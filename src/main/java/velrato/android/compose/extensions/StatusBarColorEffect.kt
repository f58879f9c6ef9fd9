package velrato.android.compose.extensions

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.WindowCompat

/**
 * Effect that sets the color of the status bar of a ComponentActivity and
 * uses light status bar icons when [isDark] is set.
 */
internal class StatusBarColorEffect(
    private val activity: ComponentActivity,
    private val color: Int,
    private val view: View,
    private val isDark: Boolean,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The style is always light; the icon contrast for isDark is set by the insets controller
        // below.
        val barStyle = SystemBarStyle.light(color, color)

        activity.enableEdgeToEdge(
            statusBarStyle = barStyle,
        )

        // Runs after enableEdgeToEdge so this icon appearance is not overridden by the bar style
        // just applied.
        WindowCompat.getInsetsController(activity.window, view).apply {
            // A dark background needs light icons, so the light status bar flag is the opposite of
            // isDark.
            isAppearanceLightStatusBars = !isDark
        }

        return object : DisposableEffectResult {
            // Nothing to restore when the effect leaves the composition.
            override fun dispose() {
            }
        }
    }
}
