/*
 * Provides a Material theme that switches between a light and a dark palette. Both palettes use
 * the same green for primary and secondary and differ only in background. Typography comes from
 * the shared appTypography.
 */
package velrato.android.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val green = Color(0xFF66BB6A)

private val lightColors: Colors = lightColors(
    primary = green,
    secondary = green,
    background = Color.White,
)

private val darkColors: Colors = darkColors(
    primary = green,
    secondary = green,
    background = Color.Black,
)

@Composable
fun FoodMaterialTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colors = if (darkTheme) darkColors else lightColors,
        typography = appTypography,
        content = content,
    )
}
