/*
 * Supplies a back-arrow icon for a search bar's top bar, tinted from a color resource.
 */
package velrato.android.compose.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

/**
 * The content description is a fixed string, not a string resource.
 */
internal val searchBarTopBarBackIcon: @Composable () -> Unit =
    {
        Icon(
            painter = painterResource(id = R.drawable.ic_left_arrow),
            contentDescription = "top_left_action",
            tint = colorResource(id = R.color.ds_icon_andro_200)
        )
    }
