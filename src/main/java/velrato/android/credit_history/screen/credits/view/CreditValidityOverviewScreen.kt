/*
 * Renders a scrollable overview of a club member's credits: the current amount and its valid-until
 * text, then one row per group of expiring credits ordered by days until expiry, then a row for
 * non-expiring credits. All data comes from one state object collected from the view model. Each
 * expiring entry's key is added as a day count to the current date and formatted with or without
 * the year, depending on whether that date falls in a later calendar year. CreditValidityListItem
 * draws every row; a null title turns a row into the non-expiring row. The back arrow pops the
 * navigation stack.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import java.util.Calendar
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit

@Composable
fun CreditValidityOverviewScreen(
    viewModel: CreditDetailViewModel,
    navController: NavController,
    dateFormatter: DateFormatter
) {
    // The header requires clubMemberCredit to be non-null: the !! below throws otherwise, and the
    // later validUntil access relies on that same non-null check.
    val state = viewModel.collectState()

    val scrollState = rememberScrollState()
    // The top bar gets its bottom border as soon as the content has scrolled by any amount; at
    // offset 0 it is drawn without one.
    val showAppBarBorder = scrollState.value > 0

    Scaffold(
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.credit_validity_overview__title),
                showBottomBorder = showAppBarBorder,
                navigationIcon = R.drawable.ic_arrow_left,
                showNavigationIcon = true,
                onNavigationIconClick = {
                    navController.popBackStack()
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.verticalScroll(state = scrollState),
            verticalArrangement = Arrangement.Top
        ) {
            // The scaffold's inner padding is applied to this header box. The large amount is
            // aligned to the end side, and the expiry column to the start side of the same box.
            Box(modifier = Modifier.padding(paddingValues = padding)) {
                // current credit amount

                Text(
                    modifier = Modifier
                        .align(alignment = Alignment.CenterEnd)
                        .padding(end = dimensionResource(id = R.dimen.grid_4x)),
                    text = state.clubMemberCredit!!.amount.toString(),
                    style = virtuagymTypography.h3.copy(fontSize = 48.sp),
                    fontWeight = FontWeight.Bold
                )

                // -----------------------------------------------------------------------------------
                // current credit amount expiry date

                Column(
                    modifier = Modifier
                        .padding(top = dimensionResource(id = R.dimen.grid))
                        .align(alignment = Alignment.CenterStart),
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(id = R.dimen.grid_4x),
                                top = dimensionResource(id = R.dimen.grid_8x)
                            ),
                        text = stringResource(id = R.string.credit_date_overview__valid_until),
                        color = colorResource(id = R.color.font_medium),
                        style = virtuagymTypography.caption,
                        textAlign = TextAlign.Start
                    )
                    // validUntil is shown exactly as the model supplies it; no date formatting is
                    // applied here.
                    Text(
                        modifier = Modifier
                            .padding(start = dimensionResource(id = R.dimen.grid_4x)),
                        text = state.clubMemberCredit.validUntil,
                        style = virtuagymTypography.body1,
                        fontWeight = FontWeight.Bold
                    )
                    Divider(
                        modifier = Modifier
                            .padding(top = dimensionResource(id = R.dimen.grid_4x))
                            .padding(horizontal = dimensionResource(id = R.dimen.grid_4x))
                            .fillMaxWidth(),
                        color = colorResource(id = R.color.structure_medium_dark)
                    )
                }
            }

            // The heading is drawn only when there are expiring entries. With an empty map, the
            // loop below draws no rows either.
            if (state.expiringCredits.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(
                        start = dimensionResource(id = R.dimen.grid_4x),
                        top = dimensionResource(id = R.dimen.grid_4x)
                    ),
                    text = stringResource(id = R.string.create_credit_date_overview__available_credits_monthly_heading).uppercase(
                        Locale.ROOT
                    ),
                    color = colorResource(id = R.color.font_medium),
                    style = virtuagymTypography.caption,
                    fontWeight = FontWeight.Bold
                )
            }

            // -------------------------------------------------------------------------------------
            // monthly overview items

            val sortedMonthlyOverview = TreeMap(state.expiringCredits)

            // The TreeMap copy orders entries by ascending day count, so the earliest expiry comes
            // first; for example, keys 40, 5 and 90 render as 5, 40, 90.
            for ((validUntilInDays, amount) in sortedMonthlyOverview) {

                // The result is the current moment plus validUntilInDays days, with the time of
                // day kept. For example, 20 December plus 15 days lands on 4 January of the next
                // year.
                val validUntilInDaysInTimeStampMillis: Long = Calendar.getInstance().apply {
                    add(Calendar.DATE, validUntilInDays)
                }.timeInMillis

                // This compares the target date's year with the current year. 4 January of next
                // year is greater, so _JAN_1_1970 is used. 25 December of this year is not, so
                // _JAN_1 is used.
                val dateFormat = when (
                    Calendar.getInstance().apply {
                        timeInMillis = validUntilInDaysInTimeStampMillis
                    }.get(Calendar.YEAR) > Timestamp.toCalendar(Timestamp.now()).get(Calendar.YEAR)
                ) {
                    true -> DateFormatter.DateFormat._JAN_1_1970
                    false -> DateFormatter.DateFormat._JAN_1
                }

                // The formatted date becomes the row title. Because it is non-null, the row uses
                // the semibold title style rather than the non-expiring fallback.
                val month = dateFormatter.format(
                    Timestamp(validUntilInDaysInTimeStampMillis, TimeUnit.MILLISECONDS),
                    dateFormat,
                    false
                )

                // One row is drawn per map entry, with the amount from that entry as the value.
                CreditValidityListItem(
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.grid)),
                    title = month,
                    value = amount
                )
            }

            // -------------------------------------------------------------------------------------
            // non-expiring credits item

            if (state.nonExpiringCredits != null && state.nonExpiringCredits > 0) {
                // This row appears only for a positive count; null, zero or a negative value hides
                // it. Passing a null title selects the fallback text and caption style.
                CreditValidityListItem(
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.grid_1_5x)),
                    title = null,
                    value = state.nonExpiringCredits
                )
            }
        }
    }
}

/**
 * Draws one row as a full-width Box: the title on the start side, the value on the end side, and a
 * divider along the bottom edge.
 */
@Composable
fun CreditValidityListItem(
    modifier: Modifier = Modifier,
    title: String? = null,
    value: Int = 0
) {
    Box(
        modifier = modifier.fillMaxWidth()
    ) {
        // A non-null title gets semibold body2; a null title, meaning the non-expiring row, gets
        // normal-weight caption.
        val titleStyle = when (title != null) {
            true -> virtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold)
            false -> virtuagymTypography.caption.copy(fontWeight = FontWeight.Normal)
        }

        // When the title is null, the fixed non-expiring-credits string is shown instead, so
        // callers never pass that text themselves.
        Text(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.grid_4x),
                    bottom = dimensionResource(R.dimen.grid)
                )
                .align(alignment = Alignment.CenterStart),
            text = title ?: stringResource(id = R.string.credits_history_non_expiring_credits_title),
            style = titleStyle
        )

        // Font padding is turned off so the large h3 digits take no extra platform spacing above
        // and below, keeping the row height close to the text.
        Text(
            modifier = Modifier
                .padding(
                    end = dimensionResource(id = R.dimen.grid_4x),
                    bottom = dimensionResource(R.dimen.grid)
                )
                .align(alignment = Alignment.CenterEnd),
            text = value.toString(),
            style = virtuagymTypography.h3.copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
            fontWeight = FontWeight.Bold
        )

        // The divider is pinned to the bottom of the box and inset by grid_4x on both sides,
        // matching the inset of the divider under the header.
        Divider(
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.grid_4x))
                .fillMaxWidth()
                .align(alignment = Alignment.BottomCenter),
            color = colorResource(id = R.color.structure_medium_dark)
        )
    }
}
