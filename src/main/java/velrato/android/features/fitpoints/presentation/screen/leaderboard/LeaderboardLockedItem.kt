package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * List-item wrapper for the locked leaderboard view; colors are passed as Long values, not Color,
 * and forwarded unchanged.
 */
class LeaderboardLockedItem(
    private val backgroundColor: Long,
    private val accentColor: Long,
    private val scope: CoroutineScope,
    private val viewModel: LeaderboardViewModel,
) {

    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        LeaderboardLocked(
            backgroundColor = backgroundColor,
            accentColor = accentColor,
            scope = scope,
            viewModel = viewModel,
        )
    }
}
