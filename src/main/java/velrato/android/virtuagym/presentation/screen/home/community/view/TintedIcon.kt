/*
 * Composable content that draws the send-message icon from a drawable resource, with a localized
 * content description, tinted with the color given at construction.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

private class TintedIcon(private val tint: Color) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the changed flags masked with 0xb equal 2 and the composer allows
        // skipping. In that case skipToGroupEnd keeps the previously composed icon.
        if ((changed and 0xb) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -598234893,
                    changed,
                    -1,
                    "velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeCommunityScreen.kt:351)"
                )
            }
            // Both resource lookups go through the composer, so the icon and its description are
            // read again when the composition's configuration changes.
            val painter = painterResource(velrato.android.virtuagym.R.drawable.ic_send_selected, composer, 6)
            val contentDescription = stringResource(velrato.android.virtuagym.R.string.send_message, composer, 6)
            // modifier is left at its default
            Icon(
                painter = painter,
                contentDescription = contentDescription,
                tint = tint,
                `$composer` = composer,
                `$changed` = 0x8,
                `$default` = 4
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
