/*
 * Lays out one figure as a centred column of two texts. The alpha is set on the column, so the
 * value and its label fade together.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/** One figure of the running workout: its value, large, over its label; faded by [itemsAlpha]. */
@Composable
fun OpenWorkoutGridItem(value: String, name: String, modifier: Modifier, itemsAlpha: Float) {
    // fillMaxWidth follows the caller's modifier, so the item spans whatever width the caller's
    // layout grants it.
    Column(
        modifier = modifier.fillMaxWidth().alpha(itemsAlpha),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The value is set at 32 sp bold over a 14 sp label; both are centred, which also centres
        // wrapped lines.
        Text(text = value, fontSize = 32.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(text = name, fontSize = 14.sp, textAlign = TextAlign.Center)
    }
}
