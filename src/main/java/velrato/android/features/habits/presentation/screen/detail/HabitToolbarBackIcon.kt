/*
 * Holds the toolbar's back arrow as a composable lambda, tinted white with no size modifier and no
 * content description, so screen readers skip it.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import velrato.android.features.habits.R

internal val habitToolbarBackIcon: @Composable () -> Unit =
    {
        Icon(
            painter = painterResource(
                id = R.drawable.ic_arrow_back
            ),
            contentDescription = null,
            tint = Color.White
        )
    }
