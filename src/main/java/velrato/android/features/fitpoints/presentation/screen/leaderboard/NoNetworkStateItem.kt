/*
 * Draws the shared NoNetworkState component inside a list item, tinted with the color captured
 * when the item is created.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.compose.components.NoNetworkState

class NoNetworkStateItem(private val color: Color) {
    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        NoNetworkState(color = color)
    }
}
