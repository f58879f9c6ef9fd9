/*
 * Holds a reusable composable lambda that draws the editor drawable as an icon for a floating
 * action button.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import velrato.android.virtuagym.R

/**
 * Declared in [PostDetailScreen]
 */
@Suppress("ktlint:standard:function-naming")
internal val editFabIcon =
    @Composable {
        // The contentDescription is a fixed literal rather than a string resource, so it stays the
        // same in every locale.
        Icon(
            painter = painterResource(R.drawable.editor_icon),
            contentDescription = "floating_action_icon",
        )
    }
