/*
 * A composable function object that draws a trailing distance-unit label. It resolves the string
 * resource during composition and builds the colour from a packed ARGB Long, for example
 * 0xFF000000 for opaque black.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.ui.graphics.Color
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velrato.android.compose.components.TrailingText

class UnitOptionDistanceLabel(
    @StringRes
    private val stringResourceId: Int,
    private val color: Long,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TrailingText(stringResource(id = stringResourceId), Color(color))
    }
}
