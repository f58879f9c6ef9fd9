/*
 * Draws the podium from the state's allLoaderboardEntries and sends user clicks to the given
 * callback.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.view.Podium

class PodiumSection(
    private val state: LeaderboardState,
    private val imageLoader: ImageLoader,
    private val onItemClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        // A null list becomes an empty one, so Podium gets a non-null list in every state.
        val entries = state.allLoaderboardEntries ?: emptyList()
        // The click callback here takes a plain Int, unlike the nullable Int callbacks used by the
        // row items.
        Podium(
            topThree = entries,
            imageLoader = imageLoader,
            onUserClicked = onItemClick,
        )
    }
}
