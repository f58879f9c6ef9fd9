/*
 * Holds the toolbar's add icon as a composable lambda: the add drawable at 24 dp, tinted gray,
 * with no content description, so screen readers skip it.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import velrato.android.features.habits.R

/**
 * zIndex 1 draws the icon above its siblings in the same parent.
 */
internal val habitToolbarAddIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_add_32),
        contentDescription = null,
        modifier = Modifier
            .size(24.dp)
            .zIndex(1f),
        tint = colorResource(R.color.material_global_gray_60)
    )
}
