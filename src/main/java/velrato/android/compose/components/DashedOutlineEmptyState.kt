/*
 * Renders a flat card, at most 68dp tall, whose content is a dashed rounded-rectangle outline
 * drawn on a Canvas behind centred text of at most two lines. The Canvas and text share one Box,
 * so the outline is drawn over the space the Box is given. Taps reach onClick only when enabled is
 * true.
 */
package velrato.android.compose.components

import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * enabled defaults to false, so the no-op onClick default is never invoked unless a caller turns
 * clicks on.
 */
@Composable
fun DashedOutlineEmptyState(
        @StringRes textRes: Int,
        enabled: Boolean = false,
        onClick: () -> Unit = {}
) {
    // Zero elevation leaves the dashed stroke as the only visible edge; the 68dp height cap
    // together with maxLines = 2 keeps the card compact.
    Card(
            modifier = Modifier
                    .padding(dimensionResource(R.dimen.grid_size_2))
                    .heightIn(max = 68.dp),
            shape = RoundedCornerShape(dimensionResource(R.dimen.radius_metrics_card)),
            elevation = 0.dp
    ) {
        val outlineColor = colorResource(R.color.secondary_dark)
        // The width and dash intervals are raw pixels, not dp: 15px drawn, 15px gap, starting at
        // phase 0. The dashes therefore look smaller on denser screens.
        val outlineStyle = Stroke(
                width = 5f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(15f, 15f), 0f)
        )

        // With enabled = false, clickable stays in the modifier chain but ignores taps.
        Box(
                modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
                contentAlignment = Alignment.Center) {
            // The 16dp corner radius is converted to pixels inside the draw scope, so it follows
            // the device density, unlike the stroke.
            Canvas(modifier = Modifier.fillMaxSize(), onDraw = {
                val cornerRadius = CornerRadius(16.dp.toPx(), 16.dp.toPx())
                drawRoundRect(color = outlineColor, cornerRadius = cornerRadius, style = outlineStyle)
            })

            // The horizontal and vertical padding keeps the text clear of the dashed outline.
            ResponsiveText(
                    modifier = Modifier.padding(
                            horizontal =  dimensionResource(R.dimen.grid_size_2),
                            vertical =  dimensionResource(R.dimen.grid_size_half_1)
                    ),
                    text = stringResource(textRes),
                    style = VirtuagymTypography.body2,
                    color = colorResource(R.color.primary_me_text),
                    maxLines = 2
            )
        }
    }
}
