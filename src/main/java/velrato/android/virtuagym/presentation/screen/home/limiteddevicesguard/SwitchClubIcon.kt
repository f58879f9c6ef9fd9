/*
 * Holds one shared composable lambda that draws the arrow-swap icon tinted with the theme's
 * primary color, ready to pass wherever a composable slot is expected.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import velrato.android.compose.extensions.primaryColor
import velrato.android.virtuagym.R

internal object SwitchClubIcon {
    val instance = @Composable {
        Icon(
            painter = painterResource(R.drawable.ic_fa_solid_arrow_right_arrow_left),
            contentDescription = "Switch Club",
            tint = primaryColor(),
        )
    }
}
