package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Re-invokes [InitialLoader] with the captured color on recomposition.
 */
class InitialLoaderUpdate(
    private val color: Color
) {
    /**
     * Holds only the color, so each recomposition draws InitialLoader with the value captured at
     * construction, not any newer one.
     */
    @Composable
    operator fun invoke() {
        InitialLoader(color)
    }
}
