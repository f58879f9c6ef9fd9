/*
 * Lays out a list of quick actions as a two-column grid of cards. QuickActions walks the list two
 * items at a time, turning each pair into a Row and drawing each item through ActionItem with one
 * shared icon tint. ActionItem draws a white card with an icon above a bold title, and the item's
 * own onClick handles taps. Three private composables call QuickActions with six, five and three
 * items, which covers both the even case and the odd case.
 */
package velrato.android.compose.components.quickactions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.theme.typography

@Composable
fun QuickActions(
    actions: List<QuickActionItem>,
    tint: Color,
) {
    // The horizontal keyline1 padding is applied once here, around the whole grid, so it is not
    // repeated on each row.
    Column(modifier = Modifier
        .padding(horizontal = keyline1), verticalArrangement = Arrangement.Top) {
        // Two actions per row; an odd last action is paired with an empty placeholder.
        var indexIterator = 0
        // With an empty list, lastIndex is -1, so no rows are drawn. With 5 actions, indexIterator
        // takes the values 0, 2 and 4, giving three rows, and the loop stops at 6.
        while (indexIterator <= actions.lastIndex) {
            // Every row gets contentSpacing below it, including the last row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = contentSpacing),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The loop condition guarantees this index is valid. weight(1f) splits the row
                // evenly with the second cell. The 4dp end padding here and the 4dp start padding
                // on the partner together make an 8dp gap.
                ActionItem(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 4.dp),
                    item = actions[indexIterator],
                    tint = tint,
                )
                // Checks that a partner item exists. With 5 items and indexIterator at 4, the test
                // is 5 < 5, which is false, so the placeholder is drawn instead.
                if (indexIterator + 1 < actions.size) {
                    ActionItem(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 4.dp),
                        item = actions[indexIterator + 1],
                        tint = tint
                    )
                } else {
                    // The placeholder takes the same weight and the same 76dp height as a card.
                    // This keeps a lone last card at half width instead of stretching across the
                    // row. Being transparent, it shows nothing.
                    Box(modifier = Modifier
                        .weight(1f)
                        .padding(start = 4.dp)
                        .height(76.dp)
                        .background(Color.Transparent)
                    )
                }
            }
            // Steps by two because each pass uses up two list positions.
            indexIterator += 2
        }
    }
}

/**
 * The caller's modifier carries the row weight and side padding. The fixed height and background
 * are chained after it.
 */
@Composable
fun ActionItem(
    modifier: Modifier,
    item: QuickActionItem,
    tint: Color,
){
    // The 76dp height must match the placeholder height in QuickActions, so if one changes the
    // other must change with it. The corner radius and elevation come from dimension resources.
    Card(
        modifier = modifier
            .height(76.dp)
            .background(Color.White),
        shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius)),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = dimensionResource(R.dimen.elevation_card)
        )
    ) {
        // fillMaxWidth makes the tap target span the full card width, not just the width of the
        // icon and title.
        Box(
            modifier = Modifier
                .clickable(onClick = item.onClick)
                .fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier
                    .padding(keyline1Minus4Dp),
                verticalArrangement = Arrangement.Top) {
                // The icon has a null contentDescription because the title text below it already
                // labels the action. The tint is the shared colour passed down from QuickActions.
                Icon(painter = painterResource(item.iconResId), contentDescription = null,
                    tint = tint,
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                )
                // The title uses the fixed black_1 colour, whatever the tint is. Bold is applied
                // on top of body2 through copy.
                Text(
                    text = stringResource(item.titleResId),
                    color = colorResource(R.color.black_1),
                    style = typography.body2.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(top = contentSpacing),
                )
            }
        }
    }
}

@Composable
private fun PreviewAllClubItems() {
    // Six items fill three rows, so no placeholder is drawn.
    QuickActions(
        actions = listOf(
            QuickActionItem(
                iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.all_clubs_menu_navigation_mylocations,
                onClick = {}
            ),
            QuickActionItem(
                iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.passbook_list_title,
                onClick = {}
            ),
            QuickActionItem(
                iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.virtuagym_pt_scheduling_timezone_disclaimer_show_as_everywhere,
                onClick = {}
            ),
            QuickActionItem(
                iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.club_detail_readmore,
                onClick = {}
            ),
            QuickActionItem(
                iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.club_detail_note,
                onClick = {}
            ),
            QuickActionItem(
                iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.booking_button_cancel,
                onClick = {}
            )
        ),
        tint = Color.Red
    )
}

@Composable
private fun PreviewFiveClubItems() {
    // Five items give two full rows and a last row where the fifth card sits beside the
    // transparent placeholder.
    QuickActions(
        actions = listOf(
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.passbook_list_title,
                onClick = {}
            ),
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.virtuagym_pt_scheduling_timezone_disclaimer_show_as_everywhere,
                onClick = {}
            ),
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.club_detail_readmore,
                onClick = {}
            ),
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.club_detail_note,
                onClick = {}
            ),
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.booking_button_cancel,
                onClick = {}
            )),
        tint = Color.Red
    )
}

@Composable
private fun PreviewThreeClubItems() {
    // Three items give one full row and a second row with one card and the placeholder.
    QuickActions(
        actions = listOf(
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.passbook_list_title,
                onClick = {}
            ),
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.virtuagym_pt_scheduling_timezone_disclaimer_show_as_everywhere,
                onClick = {}
            ),
            QuickActionItem(iconResId = R.drawable.ic_passbooks_facilities,
                titleResId = R.string.booking_button_cancel,
                onClick = {}
            )),
        tint = Color.Red
    )
}
