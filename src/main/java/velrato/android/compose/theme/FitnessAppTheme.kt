/*
 * Builds a light-only Material theme from private colors and the shared appTypography; only
 * primary, secondary and background are set, and every other color slot keeps the default that
 * lightColors supplies.
 */
package velrato.android.compose.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val brandOrange = Color(0xFFFF6106)
private val bluey = Color(0xFF42A5F5)
val white = Color(0xFFFFFFFF)
private val lightBlue = Color(0xFFE3F2FD)

private val lightColors: Colors = lightColors(
    primary = brandOrange,
    secondary = bluey,
    background = white,
)

@Composable
fun FitnessMaterialTheme(
    content: (@Composable () -> Unit)
) {
    MaterialTheme(
        colors = lightColors,
        typography = appTypography,
        content = content,
    )
}
