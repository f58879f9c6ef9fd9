/*
 * Chooses the top-left icon from the pager's current page and draws it with a fixed color
 * resource, or draws nothing when the icon is hidden.
 */
package velrato.android.compose.components

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

@Composable
internal fun PagerIndicatorNavigationIcon(
    showNavigationIcon: Boolean,
    pagerState: PagerState
) {
    val navigationIcon = if (showNavigationIcon) {
        // Page 0 shows the close icon and any later page shows the back arrow, so currentPage 2
        // gives the arrow.
        if (pagerState.currentPage == 0) {
            R.drawable.ic_close
        } else {
            R.drawable.ic_arrow_back
        }
    } else {
        null
    }
    navigationIcon?.let { icon ->
        Icon(
            painter = painterResource(icon),
            contentDescription = "top_left_action",
            tint = colorResource(R.color.fitly_white)
        )
    }
}
