package velrato.android.compose.extensions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Provide guard against spamming clicks for the target composable without the indication (the ripple).
 *
 * Clicks within [intervalMillis] of the last handled click are ignored.
 */
internal class ClickGuardIndicationModifier(
    private val interactionSource: MutableInteractionSource,
    private val intervalMillis: Long,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Starts at 0, so the first click always passes the interval check.
        val clickTime = remember { mutableStateOf(value = 0L) }
        // Keyed on intervalMillis and onClick; clickTime is remembered separately so the last
        // click time survives a new callback.
        val clickHandler = remember(intervalMillis, onClick) {
            {
                val currentTime = System.currentTimeMillis()
                // Only handled clicks update the time, so ignored clicks do not extend the waiting
                // period.
                if (currentTime - clickTime.value >= intervalMillis) {
                    clickTime.value = currentTime
                    onClick()
                }
            }
        }
        // A null indication removes the ripple, while the given interaction source still receives
        // press events.
        return modifier.clickable(interactionSource = interactionSource, indication = null, onClick = clickHandler)
    }
}
