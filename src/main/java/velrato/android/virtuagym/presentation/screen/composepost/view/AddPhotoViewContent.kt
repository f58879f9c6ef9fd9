/*
 * Draws the add-photo prompt: a centred camera icon stacked over a centred label, both in the same
 * tint passed at construction.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.theme.virtuagymTypography

internal class AddPhotoViewContent(private val tint: Color) {
    @Composable
    operator fun invoke() {
        Column {
            // The content description is a fixed literal, not a string resource. The padding
            // modifiers come before size, so their space lies outside the sized icon.
            // aspectRatio(1f) keeps the icon square. The top padding reuses the
            // add_photo_icon_size dimension, so the space above the icon equals the icon's size.
            Icon(
                painterResource(R.drawable.ic_add_photo_camera), "profile_photo_action",
                Modifier
                    .padding(top = dimensionResource(R.dimen.add_photo_icon_size))
                    .padding(bottom = dimensionResource(R.dimen.community_small_margin))
                    .size(dimensionResource(R.dimen.add_photo_icon_size))
                    .aspectRatio(1f)
                    .align(Alignment.CenterHorizontally),
                tint
            )
            // The bottom padding also uses add_photo_icon_size, so the space below the label
            // matches the space above the icon. The label uses body2 with its weight raised to
            // SemiBold, keeping the other body2 settings.
            Text(
                stringResource(R.string.compose_post_add_photo),
                Modifier
                    .padding(bottom = dimensionResource(R.dimen.add_photo_icon_size))
                    .align(Alignment.CenterHorizontally),
                color = tint,
                style = virtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold)
            )
        }
    }

}
