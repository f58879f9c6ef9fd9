package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
Takes half of the available maxHeight minus 100dp, so the next item
sits roughly in the vertical center of the screen.
 */
internal class CoachHomeFeedSpacer(
    private val scope: BoxWithConstraintsScope
) {
    /**
     * Half of maxHeight minus 100dp, e.g. 800dp gives 300dp.
     */
    @Composable
    fun LazyItemScope.Content() {
        Spacer(modifier = Modifier.height(height = (scope.maxHeight / 2) - 100.dp))
    }
}
