/*
 * Builds a top app bar for a paged screen, filling it with the navigation button and page
 * indicator, and drops its shadow unless elevated is true.
 */
package velrato.android.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

@Composable
fun PagerIndicatorTopBar(
    pagerState: PagerState,
    elevated: Boolean = false,
    showNavigationIcon: Boolean = true,
    onIconClick: () -> Unit,
) {
    val content: @Composable RowScope.() -> Unit = { PagerIndicatorTopBarContent(pagerState, onIconClick, showNavigationIcon) }
    // When elevated is false the elevation is 0.dp, so the bar sits flat.
    TopAppBar(
        backgroundColor = colorResource(R.color.background),
        elevation = if (elevated) AppBarDefaults.TopAppBarElevation else 0.dp,
        content = content
    )
}
