/*
 * Scrolls the leaderboard list back to its first item once and records that in the view model
 * through isScrolled.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyListState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

internal class LeaderboardTabScrollToTop(
    private val state: LeaderboardState,
    private val listState: LazyListState,
    private val model: LeaderboardViewModel,
) {
    suspend fun scrollToTop() {
        // The flag is read from the state given at construction.
        if (state.isScrolled) {
            return
        }
        listState.animateScrollToItem(0)
        // The copy starts from the model's current state value, so only isScrolled changes.
        model.setState(newState = model.state.value.copy(isScrolled = true))
    }
}
