package velrato.android.compose.extensions

import androidx.activity.ComponentActivity
import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.core.view.WindowCompat

/** A click that is ignored within 500 ms of the previous one, as clickableWithClickGuard. */
public fun Modifier.clickableWithClickGuardEnabled(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickableWithClickGuard(enabled = enabled, onClick = onClick)

/** Horizontal padding of screen content: the first keyline. */
@Composable
public fun defaultHorizontalPadding(): Dp = dimensionResource(id = R.dimen.keyline_1)

/** Vertical padding between stacked content. */
@Composable
public fun defaultVerticalPadding(): Dp = dimensionResource(id = R.dimen.half_margin)

/** Height of the status bar, for content drawn behind it. */
@Composable
public fun topPadding(): Dp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

/**
 * Colours the status bar with the colour resource at the given alpha (0-255); isLight asks for
 * dark icons on a light bar.
 */
@Composable
public fun setStatusBarColor(@ColorRes color: Int, isLight: Boolean = true, alpha: Int = 255) {
    val activity = LocalContext.current as ComponentActivity
    val view = LocalView.current
    val colorInt = colorResource(id = color).copy(alpha = alpha.coerceIn(0, 255) / 255f).toArgb()
    DisposableEffect(view, colorInt, isLight) {
        activity.window.statusBarColor = colorInt
        WindowCompat.getInsetsController(activity.window, view).isAppearanceLightStatusBars = isLight
        onDispose {}
    }
}
