/*
 * Draws a small pill-shaped badge with a fixed admin label string, tinted by one caller-given
 * color: the fill is that color at 25% alpha and the text is the full color. The caller's modifier
 * comes first in the chain, so its settings apply before the fixed 20dp height.
 */
package velrato.android.virtuagym.presentation.screen.composepost.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.R

@Composable
fun StaffLabel(
    color: Color,
    modifier: Modifier = Modifier
) {
    // Clip comes before background so the translucent fill is cut to the rounded corners; swapping
    // them would paint square corners.
    Box(
        modifier = modifier
            .height(20.dp)
            .clip(RoundedCornerShape(dimensionResource(R.dimen.margin4x)))
            .background(color.copy(alpha = 0.25f)),
    ) {
        // Keeps the theme's caption size and settings and only raises the weight.
        val textStyle = virtuagymTypography.caption.copy(fontWeight = FontWeight.SemiBold)
        // Horizontal padding reuses the corner-radius dimension, and there is no vertical padding
        // because the box height is fixed.
        Text(
            text = stringResource(R.string.feed_group_discussion_admin_label),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(
                    horizontal = dimensionResource(R.dimen.margin4x)
                ),
            color = color,
            style = textStyle

        )
    }
}
