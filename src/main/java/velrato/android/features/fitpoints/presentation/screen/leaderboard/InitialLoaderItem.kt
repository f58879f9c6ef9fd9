/*
 * Shows InitialLoader as a list item and passes it, on every composition, the Color stored in
 * leaderboardId at construction.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class InitialLoaderItem(private val leaderboardId: Color) {
    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        InitialLoader(leaderboardId)
    }
}
