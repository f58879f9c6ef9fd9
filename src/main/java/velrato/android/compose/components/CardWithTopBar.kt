/*
 * Draws a titled card: a header row with a bold title and, when an action callback is given, a
 * link-style label, sitting above a shadowed rounded card that hosts the caller's content. Each of
 * the header and the card body becomes clickable only when its own callback is non-null, so with
 * no callbacks neither area reacts to taps.
 */
package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.cardShadow
import velrato.android.compose.theme.appTypography

/**
 * titleResId is read only when onActionClick is non-null, because the label is not drawn
 * otherwise.
 */
@Composable
fun CardWithTopBar(
    modifier: Modifier = Modifier,
    cardTitle: String,
    titleResId: Int = R.string.show_all,
    onActionClick: (() -> Unit)? = null,
    onCardClick: (() -> Unit)? = null,
    cardContent: @Composable () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top
    ) {
        // The whole row is the tap target, not just the label, and clickable comes before padding
        // so the bottom padding is tappable too.
        Row(
            modifier = (if (onActionClick == null) Modifier else Modifier.clickable(onClick = onActionClick))
                .padding(bottom = dimensionResource(R.dimen.grid_2)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = cardTitle,
                modifier = Modifier.weight(1F),
                color = colorResource(id = R.color.text_title),
                style = appTypography.h4.copy(
                    fontWeight = FontWeight.Bold
                )
            )
            if (onActionClick != null) {
                Text(
                    text = stringResource(titleResId),
                    color = colorResource(id = R.color.text_link),
                    style = appTypography.body2.copy(
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }
        Card(
            modifier = Modifier
                .cardShadow(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.symbol_big_1)),
            elevation = 0.dp
        ) {
            val boxModifier = onCardClick?.let {
                // remember keyed on the callback keeps one click lambda across recompositions and
                // builds a new one only when onCardClick changes.
                Modifier.clickable(onClick = remember(it) { { it() } })
            }
            Box(
                modifier = (boxModifier ?: Modifier)
                    .background(color = colorResource(id = R.color.gradient_half_transparent_card))
            ) {
                cardContent()
            }
        }
    }
}
