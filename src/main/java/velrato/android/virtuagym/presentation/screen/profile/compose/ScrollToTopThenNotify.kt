/*
 * Moves the scroll state to the top at once, animates the toolbar by 1000 pixels, then waits a
 * further 300 ms before calling onFinished.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import kotlinx.coroutines.delay

internal suspend fun scrollToTopThenNotify(
    scrollState: ScrollState,
    scaffoldState: CollapsingToolbarScaffoldState,
    onFinished: () -> Unit
) {
    scrollState.scrollTo(0)
    scaffoldState.toolbarState.animateScrollBy(1000f)
    delay(300)
    onFinished()
}
