/*
 * Draws a round outlined button with a selected and an unselected look. Inside, a Box stacks a
 * faint background fill and an icon, and isSelected drives the border, fill color, icon and tint
 * together. Selected gives selectedIconRes and a selectedColor tint, fill and no border.
 * Unselected gives unselectedIconRes, a dark tint, a white fill and a thin dark border.
 */
package velrato.android.compose.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun BrandedOutlinedButton(
    modifier: Modifier,
    onButtonClick: () -> Unit,
    enabled: Boolean = true,
    selectedColor: Color,
    isSelected: Boolean,
    @DrawableRes selectedIconRes: Int,
    @DrawableRes unselectedIconRes: Int,
) {
    OutlinedButton(
        onClick = onButtonClick,
        modifier = modifier.size(dimensionResource(com.velrato.android.R.dimen.screen_button_apple_size)),
        enabled = enabled,
        shape = CircleShape,
        border = if (isSelected) null else BorderStroke(1.dp, colorResource(com.velrato.android.R.color.cc_dark_200)),
        contentPadding = PaddingValues(0.dp),
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Background
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(0.16f)
                    .background(
                        if (isSelected) {
                            selectedColor
                        } else {
                            colorResource(com.velrato.android.R.color.cc_white)
                        },
                    ),
            )

            // Foreground
            Icon(
                modifier = Modifier.fillMaxSize().padding(dimensionResource(com.velrato.android.R.dimen.cc_zxsmall)),
                painter = painterResource(if (isSelected) selectedIconRes else unselectedIconRes),
                tint = if (isSelected) selectedColor else colorResource(com.velrato.android.R.color.cc_dark_500),
                contentDescription = stringResource(id = com.velrato.android.R.string.cc_brand_image_content_description),
            )
        }
    }
}
