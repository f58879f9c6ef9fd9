/*
 * Shows a poll's status as stacked texts built from the state a PollViewModel exposes: an end date
 * or an ended notice, the vote total, and a line when the user has voted. Collecting the state
 * flow means each new PollState redraws the column.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import java.util.concurrent.TimeUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PollViewModel

/**
 * The poll of a post: until when votes are taken (or that voting has ended), how many votes were
 * cast, and whether the user has voted.
 */
@Composable
internal fun PollRow(
    viewModel: PollViewModel,
    modifier: Modifier,
    accentColor: Color,
    halfAlphaColorHex: Color,
    dateFormatter: DateFormatter,
    triggerConfirmationMessage: (String) -> Unit,
) {
    // Each value emitted by the StateFlow recomposes this row. The first frame uses the flow's
    // current value.
    val state by viewModel.state.collectAsState()
    Column(modifier = modifier) {
        // timestampEnd is read as seconds. It is formatted even after voting has ended, but only
        // the still-open text uses it.
        val endDate = dateFormatter.format(
            Timestamp(state.poll.timestampEnd, TimeUnit.SECONDS),
            DateFormatter.DateFormat._1_JAN,
            true
        )
        Text(
            text = if (state.votingHasEnded) stringResource(R.string.poll_voting_ended)
            else stringResource(R.string.poll_voting_ends, endDate),
            color = accentColor,
        )
        // totalVotes is passed twice: once to select the plural form and once as the shown count.
        Text(
            text = pluralStringResource(R.plurals.poll_votes, state.totalVotes, state.totalVotes),
            color = halfAlphaColorHex,
        )
        // Any local vote shows the line. An empty list shows nothing.
        if (state.localVotes.isNotEmpty()) {
            Text(text = stringResource(R.string.poll_you_voted), color = halfAlphaColorHex)
        }
    }
}
