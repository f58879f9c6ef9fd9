/*
 * Shows the shared EmptyState component with a tint color and a text looked up from a string
 * resource id. It has the shape of an item in a lazy list.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import velrato.android.compose.components.EmptyState

/**
 * Empty leaderboard tab message.
 */
class LeaderboardTabEmptyStateItem(
    private val emptyMessageResId: Int,
    private val color: Color
) {
    /**
     * The LazyItemScope argument is accepted but never read.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The text is resolved during composition, and emptyMessageResId must name an existing
        // string or the lookup throws.
        EmptyState(
            text = stringResource(id = emptyMessageResId),
            color = color
        )
    }
}
