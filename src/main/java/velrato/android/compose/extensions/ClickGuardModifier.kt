package velrato.android.compose.extensions

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Provide guard against spamming clicks for the target composable.
 *
 * Clicks within [intervalMillis] of the last handled click are ignored.
 * If [enabled] is set to false, then no click event will be triggered at all.
 */
internal class ClickGuardModifier(
    private val enabled: Boolean,
    private val intervalMillis: Long,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Starts at 0, so the first click always passes the interval check.
        val clickTime = remember { mutableStateOf(value = 0L) }
        // Keyed on intervalMillis and onClick so a new callback is used, while clickTime survives
        // recomposition.
        val clickHandler = remember(intervalMillis, onClick) {
            {
                val currentTime = System.currentTimeMillis()
                // Example: with an interval of 500, a click 300 ms after the last handled one is
                // dropped and the stored time is not updated.
                if (currentTime - clickTime.value >= intervalMillis) {
                    clickTime.value = currentTime
                    onClick()
                }
            }
        }
        // When enabled is false, clickable triggers nothing at all.
        return modifier.clickable(enabled = enabled, onClick = clickHandler)
    }
}
