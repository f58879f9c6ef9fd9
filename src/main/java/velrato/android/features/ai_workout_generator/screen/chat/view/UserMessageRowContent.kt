/*
 * Draws one user chat message as plain text in a box whose background is the branding primary
 * color, with spacing and text color taken from resources.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.compose.theme.VirtuagymTypography

@Composable
private fun UserMessageRow(info: String, primaryColor: PrimaryColor) {
    // The box has no size modifier, so it wraps the text and the colored background covers only
    // the message plus its padding.
    Box(
        Modifier.background(Color(primaryColor.resolveColor()))
    ) {
        // The two padding calls act on separate axes, so together they give horizontal and
        // vertical insets; the text color stays fixed whatever the primary color is.
        Text(
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.community_item_spacing))
                .padding(vertical = dimensionResource(id = R.dimen.community_spacing_regular)),
            text = info,
            style = VirtuagymTypography.body2,
            color = colorResource(id = R.color.enhanced_black),
        )
    }
}
