/*
 * Renders one page of credit entries as a column: a loader while loading, an empty state when
 * there are no rows, and otherwise optional info text, the rows under date headers, and an
 * optional footer. The Page value picks both the row list and the page's texts, while the view
 * model supplies the loading flag and the lists. Only adjacent rows sharing a day key share a
 * header, so grouping follows the order of the list.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.EmptyState
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.credit_history.R
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel.Page

import java.util.Locale

@Composable
fun CreditDetailsPage(
    modifier: Modifier = Modifier,
    dateFormatter: DateFormatter,
    isHighlightEmptyStateIcon: Boolean,
    viewModel: CreditDetailViewModel,
    accentColor: Color,
    page: Page,
) {
    // Only isLoading is read from this collected state; the row lists below are read from
    // viewModel.state.value.
    val state = viewModel.collectState()

    // UPCOMING shows upcomingCredits and HISTORY shows pastCredits.
    val rows = when (page) {
        Page.UPCOMING -> viewModel.state.value.upcomingCredits
        Page.HISTORY -> viewModel.state.value.pastCredits
    }

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
    ) {
        // Loading is checked first, so the empty state appears only once loading is false and the
        // chosen list is empty.
        if (state.isLoading) {
            BrandAwareLoader(
                modifier = Modifier
                    .padding(top = 200.dp)
                    .align(Alignment.CenterHorizontally),
                color = accentColor,
            )
        } else if (rows.isEmpty()) {
            EmptyState(
                text = stringResource(page.pageEmptyStateResId),
                iconResId = R.drawable.ic_credit_history_credits,
                imageTintColor = accentColor,
                modifier = Modifier.padding(top = 200.dp).align(Alignment.CenterHorizontally),
            )
        } else {
            // The info text id is nullable, so pages without one go straight to the date groups.
            if (page.pageInfoTextResId != null) {
                Text(
                    text = stringResource(page.pageInfoTextResId),
                    style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
                    color = colorResource(id = R.color.secondary),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Start,
                )
                Spacer(modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_m)))
            }

            // Holds the day key of the previous row; starting at "-1" gives the first row a header
            // unless its key is "-1".
            var prevDate = "-1"
            for (row in rows) {
                val date = row.timestamp

                // A header is shown whenever the date group changes
                val day =
                    if (date != null) Timestamp.dateKey(date) else Timestamp.dateKey(row.datetime)
                // Headers are emitted only on a change between neighbouring rows, so days A, A, B,
                // A give the headers A, B, A with the last A repeated.
                if (prevDate != day) {
                    // The header is formatted through DateFormatter.format with the _JANUARY
                    // format rather than the dateFormatter passed to rows, and uppercased with
                    // Locale.ROOT so the casing rule does not follow the device locale.
                    Text(
                        text = (if (date != null) DateFormatter.format(
                                date,
                                DateFormatter.DateFormat._JANUARY,
                                true
                            ) else DateFormatter.format(row.datetime, DateFormatter.DateFormat._JANUARY, true)
                                ).uppercase(Locale.ROOT),
                        style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.Bold),
                        color = colorResource(id = R.color.secondary_alt),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = dimensionResource(R.dimen.margin_m)),
                        textAlign = TextAlign.Start,
                    )
                    Spacer(modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_m)))
                }
                // Updated after every row, not only when a header is drawn, so it always holds the
                // key of the row just rendered.
                prevDate = day

                CreditDetailsRow(
                    row,
                    dateFormatter,
                    isHighlightEmptyStateIcon
                )
            }

            // The footer is optional per page and, like the info text, is shown only when there
            // are rows.
            if (page.pageFooterTextResId != null) {
                Text(
                    text = stringResource(page.pageFooterTextResId),
                    style = VirtuagymTypography.caption,
                    color = colorResource(id = R.color.secondary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimensionResource(R.dimen.margin_xxxl)),
                    textAlign = TextAlign.Center,
                )
            }
            // Adds space equal to the navigation bar inset at the end of the list.
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    }
}
