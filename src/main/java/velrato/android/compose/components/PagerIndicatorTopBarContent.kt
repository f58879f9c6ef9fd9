/*
 * Lays out the inside of the top bar as a fixed-width slot holding the navigation button, followed
 * by a centered page indicator that appears only for multi-page pagers.
 */
package velrato.android.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.PagerIndicatorTopBarContent(
    pagerState: PagerState,
    onIconClick: () -> Unit,
    showNavigationIcon: Boolean
) {
    // The same width sets the left slot and the indicator's end padding, so changing it keeps both
    // sides balanced.
    val textLeftOffset = 68.dp
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .width(textLeftOffset),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Resets content alpha to the high value, so the icon is drawn at full strength instead of
        // with the alpha that the surrounding bar provides.
        CompositionLocalProvider(
            LocalContentAlpha provides ContentAlpha.high,
            content = {
                PagerIndicatorNavigationButton(
                    pagerState = pagerState,
                    onIconClick = onIconClick,
                    showNavigationIcon = showNavigationIcon
                )
            }
        )
    }
    // With zero or one page there is nothing to step through, so only the button slot is drawn.
    if (pagerState.pageCount > 1) {
        // The end padding mirrors the left slot, which centers the indicator on the whole row. On
        // a 360.dp row the column spans 68 to 292.dp, so its center is at 180.dp.
        Column(
            modifier = Modifier
                .padding(start = 0.dp, end = textLeftOffset, top = 0.dp, bottom = 0.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top
        ) {
            ProgressiveHorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                activeColor = colorResource(R.color.interface_primary),
                inactiveColor = colorResource(R.color.interface_soft),
            )
        }
    }
}
