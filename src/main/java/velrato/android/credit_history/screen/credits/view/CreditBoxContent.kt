/*
 * Renders the credit detail body inside a BoxWithConstraints: one vertically scrolling column
 * holds the balance editor, a tab row and a horizontal pager. The class is itself a composable
 * function type, so invoke receives the box scope, whose maxHeight sets each page's minimum
 * height. The tabs and the pager share pagerState. A tab click starts an animated page scroll on
 * the supplied coroutineScope. Both the tab labels and the pager pages are read from state.pages
 * by index, so the two stay aligned.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController

import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.components.SliderTabs
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CreditDetailBoxContent(
    private val scrollState: ScrollState,
    private val viewModel: CreditDetailViewModel,
    private val state: CreditDetailState,
    private val clubId: Long,
    private val userId: Long,
    private val keyboardController: SoftwareKeyboardController?,
    private val coroutineScope: CoroutineScope,
    private val dateFormatter: DateFormatter,
    private val sheetState: SheetState,
    private val navController: NavController,
    private val pagerState: PagerState
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Suppress("LongMethod")
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // The whole column scrolls, so the editor, tabs and pager scroll together instead of each
        // page scrolling on its own.
        val scrollModifier = Modifier.verticalScroll(scrollState)

        Column(
            modifier = scrollModifier,
            verticalArrangement = Arrangement.Top
        ) {
            // The balance editor sits above the tabs and does not change with the selected page.
            creditBalanceEditor(
                viewModel,
                state,
                clubId,
                userId,
                keyboardController,
                coroutineScope,
                dateFormatter,
                sheetState,
                navController
            )

            // The horizontal content padding dimension is also used as the top gap above the tabs.
            val tabModifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.credits_content_padding_horizontal))
                .padding(top = dimensionResource(R.dimen.credits_content_padding_horizontal))

            // Labels follow the order of state.pages, so tab i names pager page i. The click
            // handler launches a coroutine because animateScrollToPage suspends.
            SliderTabs(
                modifier = tabModifier,
                tabs = state.pages.map { page ->
                    buildString {
                        append(stringResource(page.pageTitleResId))
                        // The scheduled tab shows how many scheduled entries there are
                        if (page == CreditDetailViewModel.Page.SCHEDULED) {
                            // With three scheduled entries, the label becomes the title followed
                            // by " (3)".
                            append(" (${state.scheduledEntries.size})")
                        }
                    }
                },
                pagerState = pagerState,
                clubId = clubId,
                onTabClick = { index: Int ->
                    coroutineScope.launch { pagerState.animateScrollToPage(index) }
                }
            )

            // heightIn(min = scope.maxHeight) keeps even a short page as tall as the box, so the
            // visible area below the tabs stays filled.
            HorizontalPager(
                state = pagerState,
                verticalAlignment = Alignment.Top
            ) { pageIndex ->
                val pagerModifier = Modifier
                    .heightIn(min = scope.maxHeight)
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.credits_style_padding_ultrathin))
                    .padding(horizontal = dimensionResource(R.dimen.credits_content_padding_horizontal))

                // The page is looked up by index in state.pages. pagerState must not report more
                // pages than that list holds, or this lookup throws.
                CreditDetailsPage(
                    pagerModifier,
                    dateFormatter,
                    state.isLoading,
                    viewModel,
                    clubId,
                    state.pages[pageIndex]
                )
            }
        }
    }
}
