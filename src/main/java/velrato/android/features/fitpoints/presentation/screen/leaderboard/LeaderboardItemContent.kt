package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

/**
 * Renders one fixed entry as a list item; unlike LeaderboardItems, the row is always highlighted
 * regardless of which user it is.
 */
class LeaderboardItemContent(
    private val entry: LeaderboardEntry,
    private val imageLoader: ImageLoader,
    private val color: Color,
    private val onItemClick: (Int?) -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        LeaderboardItem(
            entry = entry,
            imageLoader = imageLoader,
            color = color,
            isHighlighted = true,
            onUserClick = onItemClick,
        )
    }
}
