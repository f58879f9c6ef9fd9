/*
 * Draws a horizontally scrolling row of pill-shaped chips, one per page title, kept in step with a
 * PagerState. Each chip is selected when its index equals pagerState.currentPage. Tapping a chip
 * reports the index through onClick and then scrolls the pager to that page. When a chip becomes
 * selected, onPageSelected fires once and, after layout, the row animates to centre that chip.
 * Every chip shares one lazy list state and one coroutine scope for this scrolling.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.components

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.launch

/**
 * Chip Tabs
 *
 * @param [modifier] optional modifier for the layout
 * @param [pageTitles] list of titles corresponding to each page
 * @param [pagerState] pager state for current page info
 * @param [activeColor] the background color for the active page chip
 * @param [onClick] invoked on chip tab click
 * @param [onPageSelected] lambda for notifying the selected page
 */
@Composable
fun ChipTabs(
    modifier: Modifier = Modifier,
    pageTitles: List<String>,
    pagerState: PagerState,
    activeColor: Color,
    onClick: (position: Int) -> Unit = {},
    onPageSelected: (Int) -> Unit
) {

    // Shared by all chips so the selected one can read the row's layout info and scroll the row
    // itself.
    val listState = rememberLazyListState()
    // Coroutines launched here are cancelled when ChipTabs leaves composition.
    val coroutineScope = rememberCoroutineScope()

    LazyRow(
        modifier = modifier,
        state = listState,
    ) {
        // Each title becomes one item, so a title's list index is also its pager page index.
        pageTitles.forEachIndexed { index, title ->

            item {
                // Reading currentPage recomposes the chips when the pager page changes.
                val selected = pagerState.currentPage == index

                // Unselected chips show white text on gray, and the block below swaps in contrast
                // text on activeColor for the selected chip.
                var textColor: Color = colorResource(R.color.ds_primitives_white)
                var backgroundColor: Color = colorResource(R.color.variables_registration_gray_60)

                // Keyed on selected, the effect restarts only when selection flips, so
                // onPageSelected runs once per newly selected chip and not on every recomposition.
                LaunchedEffect(key1 = selected) {
                    if (selected) {
                        onPageSelected(index)
                    }
                }

                if (selected) {
                    textColor = colorResource(R.color.variables_primary_contrast_white)
                    backgroundColor = activeColor
                }

                val isLastItem = index == pageTitles.size - 1
                // Outer chips get keyline1 at the screen edges, and inner chips are separated by
                // contentSpacing.
                val horizontalPadding = if (index == 0) keyline1() else contentSpacing()
                val paddingEnd = if (isLastItem) keyline1() else 0.dp

                Chip(
                    onClick = { onClick(index); coroutineScope.launch { pagerState.scrollToPage(index) } },

                    modifier = Modifier
                        .padding(start = horizontalPadding)
                        .padding(end = paddingEnd)
                        .onGloballyPositioned {
                            // Runs after every placement, so the selected chip is recentred
                            // whenever it moves.
                            if (selected) {
                                coroutineScope.launch {
                                    val currentPageItemInfo =
                                        listState.layoutInfo.visibleItemsInfo
                                            .firstOrNull { it.index == index }

                                    if (currentPageItemInfo != null) {
                                        // For example, offset 300, size 100 and viewportEndOffset
                                        // 400 give 50 + 300 − 200 = 150 px, which moves the chip
                                        // centre from 350 to the viewport centre at 200.
                                        listState.animateScrollBy((currentPageItemInfo.size / 2 + currentPageItemInfo.offset - listState.layoutInfo.viewportEndOffset / 2).toFloat())

                                    } else {
                                        // An item that is not visible has no offset to measure, so
                                        // the row scrolls it into view instead.
                                        listState.animateScrollToItem(index)
                                    }
                                }
                            }
                        },

                    shape = RoundedCornerShape(50),

                    colors = ChipDefaults.chipColors(backgroundColor)
                ) {

                    ResponsiveText(
                        modifier = Modifier
                            .padding(vertical = contentSpacing())
                            .padding(horizontal = labelSpacing()),
                        text = title,
                        style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.Bold),
                        color = textColor
                    )
                }
            }
        }
    }
}
