/*
 * Holds two plain Text composables for the comments area of the post detail list. Both take their
 * paddings from dimension resources. The empty message also takes its string resource and colour
 * from the caller. The comments header always shows the same resource string.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.virtuagym.R

/** Shown under the post instead of the comments when it has none. */
@Composable
internal fun PostDetailEmptyMessage(@StringRes textResId: Int, color: Color) {
    // Fills the width and centres the text, so the message sits in the middle of the list. It uses
    // the spacing_XL padding on every side.
    Text(
        text = stringResource(textResId),
        color = color,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.spacing_XL)),
    )
}

/** The title above the post's comments. */
@Composable
internal fun PostDetailSectionHeader() {
    // Uses the material keyline as horizontal padding and spacing_M as vertical padding. It
    // inherits the theme's text colour, since no colour is passed.
    Text(
        text = stringResource(R.string.post_detail_comments),
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(
            horizontal = dimensionResource(R.dimen.material_keyline_1),
            vertical = dimensionResource(R.dimen.spacing_M),
        ),
    )
}
