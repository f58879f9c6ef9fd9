/*
 * Renders a horizontal promotional card with a fixed-size logo on the left and a column holding a
 * semibold title above a caption. The title, caption and background colour are resource IDs with
 * defaults, so callers can change the wording and colour while the layout stays the same.
 */
package velrato.android.compose.components

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * The caller's modifier comes before the background in the chain, so any padding the caller adds
 * leaves uncoloured space around the card.
 */
@Composable
fun BecomeProCard(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int = R.string.compose_premium_card_default_title,
    @StringRes captionRes: Int = R.string.compose_premium_card_default_text,
    @ColorRes backgroundColorRes: Int = R.color.card_premium_background
) {

    val typography = VirtuagymTypography

    Row(
        modifier = modifier.background(colorResource(backgroundColorRes)),
        horizontalArrangement = Arrangement.Start
    ) {
        // The padding is horizontal only, on both sides of the logo, and centring keeps the logo
        // level with the middle of the text however many lines it wraps to.
        Box(modifier = Modifier
            .align(Alignment.CenterVertically)
            .padding(keyline1Plus8Dp(), 0.dp)
        ) {
            Image(
                painter = painterResource(id = R.drawable.logo_premium_drawable),
                contentDescription = stringResource(R.string.become_pro_subscription),
                modifier = Modifier
                    .width(32.dp)
                    .height(20.dp))
        }
        // Top and bottom padding here set the card's height around the text, and the end padding
        // stops long captions from touching the right edge.
        Column(modifier = Modifier
            .padding(0.dp, keyline1Minus4Dp())
            .padding(end = contentSpacing())
        ) {
            // Copying body1 gives a SemiBold variant for this text only and leaves the shared
            // typography unchanged.
            Text(
                text = stringResource(titleRes),
                style = typography.body1.copy(
                    fontWeight = FontWeight.SemiBold
                )
            )
            Text(
                text = stringResource(captionRes),
                style = typography.caption
            )
        }
    }
}
