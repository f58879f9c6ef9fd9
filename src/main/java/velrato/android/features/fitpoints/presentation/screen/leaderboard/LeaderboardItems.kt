/*
 * Renders the leaderboard row at a given index and highlights the row whose user matches the
 * current user id in the captured state.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState

class LeaderboardItems(
    private val entries: List<LeaderboardEntry>,
    private val imageLoader: ImageLoader,
    private val color: Color,
    private val state: LeaderboardState,
    private val onItemClick: (Int?) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // The index must lie in 0 until entries.size, or the lookup throws.
        val entry = entries[index]
        // For example, with currentUserId 7, only an entry whose userId is 7 is drawn highlighted,
        // and clicks go straight to onItemClick.
        LeaderboardItem(
            entry = entry,
            imageLoader = imageLoader,
            color = color,
            isHighlighted = entry.userId == state.currentUserId,
            onUserClick = onItemClick,
        )
    }
}
