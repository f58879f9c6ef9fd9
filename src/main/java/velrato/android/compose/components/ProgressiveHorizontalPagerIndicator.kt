package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A row of bars, one per page: every page up to and including the current one is drawn in the
 * active colour, the rest in the inactive colour, so the row fills up as the user pages forward.
 */
@Composable
fun ProgressiveHorizontalPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    activeColor: Color,
    inactiveColor: Color,
    indicatorHeight: Dp = 4.dp,
    spacing: Dp = 4.dp,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(spacing)) {
        for (page in 0 until pagerState.pageCount) {
            Box(
                Modifier
                    .weight(1f)
                    .height(indicatorHeight)
                    .background(
                        color = if (page <= pagerState.currentPage) activeColor else inactiveColor,
                        shape = RoundedCornerShape(50),
                    )
            )
        }
    }
}
