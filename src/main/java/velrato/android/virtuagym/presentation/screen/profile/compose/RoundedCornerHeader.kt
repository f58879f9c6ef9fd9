package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The profile header's background: a filled shape with rounded top corners (RoundedCornerHeaderDraw).
 */
@Composable
fun RoundedCornerHeader(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier, onDraw = RoundedCornerHeaderDraw(color))
}
