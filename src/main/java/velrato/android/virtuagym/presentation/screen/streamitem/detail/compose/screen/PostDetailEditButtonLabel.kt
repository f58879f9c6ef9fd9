/*
 * Holds a reusable composable lambda that shows the edit button's label text, taken from string
 * resources and drawn in white.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.virtuagym.R

/**
 * Declared in [PostDetailScreen]
 */
@Suppress("ktlint:standard:function-naming")
internal val editButtonLabel =
    @Composable {
        // Text and colour are looked up when this composes, so they follow the current locale and
        // resources.
        Text(
            text = stringResource(R.string.edit_button_text),
            color = colorResource(R.color.white),
        )
    }
