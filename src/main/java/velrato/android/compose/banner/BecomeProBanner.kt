/*
 * Draws a clickable promotional card as a full-width rounded box. The box stacks a gradient image,
 * a second image, and a start-aligned row holding a logo and two lines of white text. A tap
 * anywhere on the box calls the caller's callback. Every size, string and image comes from Android
 * resources.
 */
package velrato.android.compose.banner

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.compose.theme.white

@Composable
internal fun BecomeProBanner(
    modifier: Modifier = Modifier,
    onBecomeProClicked: () -> Unit
) {
    // The caller's modifier is applied first, then the full width, the clip and the click. Because
    // clip comes before clickable, the click ripple is drawn inside the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(dimensionResource(id = R.dimen.radius_general)))
            .clickable { onBecomeProClicked.invoke() }
    ) {
        // Box children are drawn in order, so this gradient is drawn first and lies beneath
        // everything else.
        Image(
            painter = painterResource(id = R.drawable.ic_virtuagym_base_become_pro_blue_gradient),
            contentDescription = stringResource(id = R.string.content_description_image)
        )

        // It has no alignment modifier, so it sits at the Box's default top-start corner, drawn
        // over the gradient.
        Image(
            painter = painterResource(id = R.drawable.ic_virtuagym_become_pro_top_right),
            contentDescription = stringResource(id = R.string.content_description_image)
        )

        // This row is vertically centered at the box's start edge and drawn last, so it lies on
        // top of both images.
        Row(
            modifier = Modifier.align(alignment = Alignment.CenterStart),
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_large))
                    .align(Alignment.CenterVertically),
                painter = painterResource(id = R.drawable.ic_virtuagym_logo_vg_pro),
                contentDescription = stringResource(id = R.string.content_description_image)
            )

            // The row sets no vertical alignment, so this column sits at the row's top while only
            // the logo is centered.
            Column(verticalArrangement = Arrangement.Top) {
                // Both text lines share the color, style and start margin, and they differ only in
                // weight: this one is bold, the next is normal.
                Text(
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_large)),
                    color = white,
                    style = virtuagymTypography.body2,
                    fontWeight = FontWeight.Bold,
                    text = stringResource(id = R.string.to_become_mentors_with_pro)
                )

                Text(
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_large)),
                    color = white,
                    style = virtuagymTypography.body2,
                    fontWeight = FontWeight.Normal,
                    text = stringResource(id = R.string.travel_previous_results)
                )
            }
        }
    }
}
