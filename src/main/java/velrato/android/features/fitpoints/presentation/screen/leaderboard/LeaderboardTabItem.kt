/*
 * Builds the leaderboard list header from two rows. The first row holds the bold title and, when
 * the view model reports privacy as visible, a period dropdown. The second row holds a bold text
 * in the stored color that calls onClick. The selected period is read from the passed state, and
 * picking a new one is left entirely to onFilterSelected. The header keeps no state of its own.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import velrato.android.compose.components.Dropdown
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

/**
 * Leaderboard header with title, an optional period dropdown and a clickable text below.
 */
class LeaderboardTabItem(
    private val viewModel: LeaderboardViewModel,
    private val state: LeaderboardState,
    private val color: Color,
    private val onFilterSelected: () -> Unit,
    private val onClick: () -> Unit
) {
    /**
     * The scope argument is not read. Both rows are emitted directly into the caller's item, which
     * decides how they are stacked.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 1f gives the title all the width the dropdown leaves free. Together with
            // maxLines = 1, a long title is clipped rather than pushing the dropdown out of the
            // row.
            Box(
                modifier = Modifier.weight(weight = 1f)
            ) {
                Text(
                    text = stringResource(id = R.string.leaderboard_title),
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(id = R.dimen.leaderboard_horizontal_margin),
                        vertical = 4.dp
                    ),
                    style = VirtuagymTypography.h4,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    maxLines = 1
                )
            }
            // Visibility comes from a view model call rather than from state. The dropdown
            // therefore appears or disappears only if that call reads observable state during
            // composition.
            if (viewModel.isPrivacyVisible()) {
                // The label is the selected period's nameResId. Tapping it only runs
                // onFilterSelected; nothing here changes the selection.
                Dropdown(
                    text = stringResource(id = state.selectedPeriodOption.nameResId),
                    color = color,
                    showArrow = true,
                    onClick = onFilterSelected
                )
            }
        }
        // The -4 dp y offset pulls this row up by the title's 4 dp vertical padding, so the link
        // sits tighter under the title. Offset moves only the drawing, so the row still takes its
        // full height in layout.
        Row(
            modifier = Modifier
                .padding(start = dimensionResource(id = R.dimen.leaderboard_horizontal_margin))
                .offset(y = (-4).dp),
            horizontalArrangement = Arrangement.Start
        ) {
            // clickable comes before padding, so the 4 dp above and below the text is also part of
            // the tap area.
            Text(
                text = stringResource(id = R.string.leaderboard_virtual_races),
                modifier = Modifier
                    .clickable { onClick() }
                    .padding(vertical = 4.dp),
                color = color,
                textAlign = TextAlign.Start,
                style = VirtuagymTypography.body2.copy(
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}
