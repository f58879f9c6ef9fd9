/*
 * Renders the coach feed's empty-state row as a lazy-list item, choosing its message and picture
 * from the state's no-content reason. The title appears only for EMPTY_DATA, while the add button
 * appears for every other reason.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import velrato.android.compose.components.EmptyState
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState

internal class CoachHomeFeedEmptyState(
    private val state: CoachHomeFeedState,
    private val color: Color
) {
    @Composable
    fun LazyItemScope.Content() {
        val hasAddButton = state.noContentReason == CoachHomeFeedState.NoContentReason.EMPTY_DATA
        EmptyState(
            modifier = Modifier.fillMaxWidth(),
            stringResId = state.noContentReason.let { noContentReason ->
                when (noContentReason) {
                    CoachHomeFeedState.NoContentReason.SCREEN_LOCKED -> {
                        // Only SCREEN_LOCKED fills a format argument, taken from
                        // screenLockedTextArgument; every reason reaching either branch needs a
                        // non-null textResId, or the !! throws.
                        stringResource(noContentReason.textResId!!, state.screenLockedTextArgument)
                    }

                    else -> stringResource(noContentReason.textResId!!)
                }
            },
            drawableResId = state.noContentReason.imageResId,
            titleColor = color,
            showTitle = hasAddButton,
            showAddButton = !hasAddButton
        )
    }
}
