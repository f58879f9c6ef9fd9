/*
 * Shows the no-network state as a list item in a color fixed at construction, drawing exactly as
 * NoNetworkStateItem does.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.compose.components.NoNetworkState

class NoNetworkStateBanner(private val color: Color) {
    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        NoNetworkState(
            color = color,
        )
    }
}
