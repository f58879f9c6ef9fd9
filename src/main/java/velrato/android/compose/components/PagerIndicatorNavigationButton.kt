/*
 * Wraps the navigation icon in a clickable icon button, so the click is handled here while the
 * choice of icon stays with PagerIndicatorNavigationIcon.
 */
package velrato.android.compose.components

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun PagerIndicatorNavigationButton(
    pagerState: PagerState,
    onIconClick: () -> Unit,
    showNavigationIcon: Boolean
) {
    IconButton(onClick = onIconClick) {
        PagerIndicatorNavigationIcon(
            showNavigationIcon = showNavigationIcon,
            pagerState = pagerState
        )
    }
}
