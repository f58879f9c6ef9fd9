/*
 * Holds a color and a modifier so that RoundedCornerHeader can be called later as a parameterless
 * composable through invoke.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class RoundedCornerHeaderContent(private val color: Color, private val modifier: Modifier) {
    @Composable
    operator fun invoke() {
        RoundedCornerHeader(
                color = color,
                modifier = modifier
        )
    }

}
