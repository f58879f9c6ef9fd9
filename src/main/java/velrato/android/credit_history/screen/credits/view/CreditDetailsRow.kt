/*
 * Renders one credit history entry as a list row, followed by a full-width divider. The left
 * column shows the action date with an optional note, the title, a validity line and a usage
 * limit. The right column shows the credit amount, whose label and colour depend on the item's
 * fields. The validity text, amount label and colour are all worked out before any layout is
 * emitted, and the layout then only reads them.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.theme.VirtuagymTypography

@Composable
fun CreditDetailsRow(
    historyItem: ClubMemberCreditHistoryItem,
    dateFormatter: DateFormatter,
    showNote: Boolean,
    modifier: Modifier = Modifier,
) {
    val virtuagymTypography = VirtuagymTypography
    var totalItemCredit = historyItem.credits.toString()
    val currentTime = Timestamp.Factory
    val activationDate = historyItem.actionDate
    val validFrom = historyItem.validFrom
    val validUntil = historyItem.validUntil
    val unlimitedCredit = historyItem.isUnlimited
    val creditLimit = historyItem.usageLimit

    // Branch order matters here. A validFrom that is present and not in the future, with no
    // validUntil, takes the unknown-duration text. The "valid from" branch is therefore reached
    // only when validFrom lies in the future but not after actionDate and validUntil is null. Any
    // validUntil gives a "valid until" date without the year. Everything else gives an empty
    // string, which hides the validity row below.
    val validityInfo: String = when {
        validFrom != null && !validFrom.isInFuture() && validUntil == null -> stringResource(id = R.string.product_sticker_unknown_duration)
        validFrom != null && !validFrom.isAfter(activationDate) && validUntil == null -> {
            val validFromString = DateFormatter.formatDate(
                dateTimestamp = validFrom,
                dateFormat = DateFormatter.DateFormat._1_JAN,
                hideYear = true,
            )
            val intervalString = stringResource(id = R.string.pass_validity_time_interval_and_until)
            stringResource(
                id = R.string.product_sticker_valid_from,
                validFromString,
                intervalString
            )
        }
        validUntil != null -> {
            val validUntilDateFormatted = DateFormatter.formatDate(
                validUntil,
                DateFormatter.DateFormat._1_JAN,
                true,
            )
            stringResource(
                id = R.string.product_sticker_valid_until,
                validUntilDateFormatted
            )
        }
        else -> ""
    }

    // Positive credits win over every other case: 5 becomes "+5" in orange, even for an unlimited
    // item. Zero credits on an unlimited item become "∞" in black. A negative amount, or zero with
    // a usage limit, stays as toString prints it, for example "-2", and turns crimson.
    var creditTextHexColor = R.color.vg_black
    if (historyItem.credits > 0) {
        totalItemCredit = "+$totalItemCredit"
        creditTextHexColor = R.color.vgOrange
    } else if (unlimitedCredit) {
        totalItemCredit = "∞"
    } else if (creditLimit != null || historyItem.credits < 0) {
        creditTextHexColor = R.color.vgRedCrimson
    }

    // The left column takes weight 1f, so it absorbs all the spare width and the amount column
    // keeps its natural size at the end.
    Row(horizontalArrangement = Arrangement.Start, modifier = modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .weight(1f)
                .padding(top = dimensionResource(id = R.dimen.listitem_content_offset_small)),
        ) {
            Row(horizontalArrangement = Arrangement.Start) {
                // The date keeps its year here, unlike the validity dates. With showNote on, the
                // note is appended after " • ", and a blank note is replaced by the notes hint
                // string.
                var rowdata = DateFormatter.formatDate(
                    dateTimestamp = activationDate,
                    dateFormat = DateFormatter.DateFormat._1_JAN,
                    hideYear = false
                )
                if (showNote) {
                    val notes = historyItem.note
                        .ifBlank { stringResource(id = R.string.notes_hint) }
                    rowdata = "$rowdata • $notes"
                }
                Text(
                    text = rowdata,
                    color = colorResource(id = R.color.vgGrayOnSurfaceMedium),
                    textAlign = TextAlign.Start,
                    style = virtuagymTypography.caption.copy(fontWeight = FontWeight.SemiBold)
                )
            }
            Row(horizontalArrangement = Arrangement.Start) {
                // A blank title falls back to fallbackTitle, and a null fallback leaves the text
                // empty.
                Text(
                    text = if (historyItem.title.isNotBlank()) historyItem.title else historyItem.fallbackTitle ?: "",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.listitem_content_offset_large_quarter)),
                    color = colorResource(id = R.color.vg_black),
                    textAlign = TextAlign.Start,
                    style = virtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
                )
            }
            if (validityInfo.isNotBlank()) {
                Row(horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = validityInfo,
                        modifier = Modifier.padding(top = dimensionResource(id = R.dimen.listitem_content_offset_large_quarter)),
                        color = colorResource(id = R.color.vgGrayOnSurfaceDisabled33),

                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.caption
                    )
                }
            }
            // The limit line appears only once the action date and any validFrom are no longer in
            // the future, and only for a non-null limit on a non-unlimited item. It reads as the
            // label, a colon and the number, for example "…: 10".
            if (!activationDate.isInFuture() && (validFrom == null || !validFrom.isInFuture()) && (creditLimit != null && !unlimitedCredit)) {
                Text(
                    text = "${stringResource(R.string.cm_credit_usage_limit)}: $creditLimit",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.listitem_content_offset_large_quarter)),
                    color = colorResource(id = R.color.vgGrayOnSurfaceDisabled33),
                    textAlign = TextAlign.Start,
                    style = virtuagymTypography.caption
                )
            }
        }
        // The amount column is centred vertically against the taller left column rather than
        // pinned to its top.
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.align(Alignment.CenterVertically)
        ) {
            // Turning off font padding removes the platform's extra space around the large h3
            // glyphs, so the amount sits truly centred.
            Text(
                text = totalItemCredit,
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.listitem_content_offset_large_quarter),
                ),
                color = colorResource(id = creditTextHexColor),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                style = virtuagymTypography.h3.copy(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    )
                )
            )
        }
    }
    // The divider is emitted after the main Row rather than inside it, so it ends up in whatever
    // parent layout holds this composable. The caller's modifier is not applied to it.
    Row(horizontalArrangement = Arrangement.Start) {
        Divider(
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.listitem_content_offset_small))
                .fillMaxWidth(1.0f),
            color = colorResource(id = R.color.vgGrayGhost),
        )
    }
}
