/*
 * Keeps two colors, a coroutine scope and the view model, so that later composable calls draw the
 * locked leaderboard again with the same arguments.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable

import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Re-invokes [LeaderboardLocked] with the captured values on recomposition.
 */
class LeaderboardLockedUpdate(
    private val firstId: Color,
    private val secondId: Color,
    private val scope: CoroutineScope,
    private val viewModel: LeaderboardViewModel
) {
    @Composable
    operator fun invoke() {
        // The odd names map by position: firstId becomes accentColor and secondId becomes
        // backgroundColor. Swapping the constructor arguments swaps the two colors.
        LeaderboardLocked(
            accentColor = firstId,
            backgroundColor = secondId,
            scope = scope,
            viewModel = viewModel
        )
    }
}
