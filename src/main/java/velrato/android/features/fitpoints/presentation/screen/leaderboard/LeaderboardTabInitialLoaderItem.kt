/*
 * Draws InitialLoader in the stored color as the content of an item in a lazy list.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Initial loading content for leaderboard tabs.
 */
class LeaderboardTabInitialLoaderItem(
    private val color: Color
) {
    /**
     * The LazyItemScope argument is accepted but never read.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        InitialLoader(color)
    }
}
