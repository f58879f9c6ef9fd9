/*
 * Shows the locked leaderboard view as a list item, handing it two colors, a coroutine scope and
 * the view model, all fixed when the item is built.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * List-item wrapper for the locked leaderboard view; the colors are captured at construction
 * and forwarded unchanged.
 */
class LeaderboardLockedItem(
    private val backgroundColor: Color,
    private val accentColor: Color,
    private val scope: CoroutineScope,
    private val viewModel: LeaderboardViewModel,
) {

    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        // The fields are read-only, so changing any of the four values means building a new
        // instance.
        LeaderboardLocked(
            backgroundColor = backgroundColor,
            accentColor = accentColor,
            scope = scope,
            viewModel = viewModel,
        )
    }
}
