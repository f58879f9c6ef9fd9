/*
 * Builds the body metric composition screen in Compose. A scaffold holds a top bar that closes the
 * hosting activity and, when the UI state asks for it, a coach-client bar at the bottom. The body
 * shows a tab row when there is more than one tab, with the screen content underneath. The
 * selected tab and the card-expansion flag are MutableState holders created here and passed down,
 * so the tab row, the content and the pager observer all read and write the same values.
 * BodyMetricValueCard is a clickable card showing a title and either an icon or a subtitle with an
 * optional label.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SelectedCoachClientBar
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.features.progress.R
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import kotlinx.coroutines.flow.collectLatest

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BodyMetricCompositionScreen(
    viewModel: BodyMetricCompositionViewModel,
    imageLoader: ImageLoader
) {
    // Starts on the first enum entry. The holder itself is passed to children, so a selection made
    // in the tab row is seen by the content without a callback.
    val bodyMetricTabs =
        remember { mutableStateOf(BodyMetricCompositionActivity.Companion.BodyMetricTab.entries.first()) }
    val expandCards = remember { mutableStateOf(false) }
    val uiState = viewModel.subscribeToState()
    val context = LocalContext.current
    // This is null when the context is not that activity, for example a wrapped context. The back
    // action then does nothing.
    val activity = context as? BodyMetricCompositionActivity

    // The page count comes from every enum entry, not from uiState.tabs. A state that exposes
    // fewer tabs still gets a pager sized to the whole enum.
    val pagerState = rememberPagerState(pageCount = { BodyMetricCompositionActivity.Companion.BodyMetricTab.entries.size })
    val coroutineScope = rememberCoroutineScope()

    val isReady = remember { mutableStateOf(false) }
    val gender = uiState.gender

    // The key is the remembered holder object, not its value. The effect therefore runs once on
    // first composition, and changing the selected tab does not restart it.
    LaunchedEffect(key1 = bodyMetricTabs) {
        isReady.value = true
    }

    // snapshotFlow emits each time currentPage changes, and collectLatest drops any earlier page
    // still being handled. Page 0 sets expandCards to false; page 1 or any later page sets it to
    // true.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            expandCards.value = page > 0
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.body_metric_composition_title),
                hasElevation = false
            ) {
                // Closing the activity is the only work the back action does here.
                activity?.finish()
            }
        },
        bottomBar = {
            if (uiState.showSelectedCoachClientBar) {
                // Tapping the bar is forwarded to the view model. The bar's text and avatar come
                // straight from the UI state.
                SelectedCoachClientBar(
                    uiState.selectedClientName,
                    uiState.selectedClientAvatarUrl,
                    uiState.selectedClientSubtitle,
                    imageLoader
                ) {
                    viewModel.onSelectClientClick()
                }
            }
        },
        backgroundColor = colorResource(id = R.color.common_background)
    ) { innerPadding ->
        HorizontalPager(
            state = pagerState,
            pageContent = { }
        )
        // The pager and this column are both children of the scaffold body and are laid out in
        // that order. The padding from the scaffold keeps the column clear of the top and bottom
        // bars.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .background(colorResource(id = R.color.common_background)),
            verticalArrangement = Arrangement.Top
        ) {
            // With one tab or none the row is hidden, and bodyMetricTabs keeps its initial
            // first-entry value unless the content changes it.
            if (uiState.tabs.size > 1) {
                BodyMetricTabs(bodyMetricTabs, primaryColor(), uiState.tabs)
            }
            // The content fills the space left below a keyline of top padding. It gets the pager
            // state and coroutine scope so it can drive the pager itself.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = keyline1()),
                content = {
                    BodyMetricCompositionScreenContent(
                        pagerState = pagerState,
                        bodyMetricTabs = bodyMetricTabs,
                        expandCards = expandCards,
                        gender = gender,
                        activity = activity,
                        uiState = uiState,
                        viewModel = viewModel,
                        coroutineScope = coroutineScope
                    )
                }
            )
        }
    }
}

/**
 * Draws a horizontally scrolling row of tabs. It keeps its own list state so it can bring the
 * selected tab into view whenever the selection changes.
 */
@Composable
fun BodyMetricTabs(
    selectedTab: MutableState<BodyMetricCompositionActivity.Companion.BodyMetricTab>,
    selectedColor: Color,
    tabs: List<BodyMetricCompositionActivity.Companion.BodyMetricTab>
) {
    val listState = rememberLazyListState()

    // Keyed on the selected value, so each new selection cancels any scroll still running and
    // starts a new one.
    LaunchedEffect(selectedTab.value) {
        scrollToSelectedTab(
            tabs = tabs,
            selectedTab = selectedTab,
            listState = listState
        )
    }

    LazyRow(state = listState) {
        // Each tab becomes one lazy item carrying its list index. No keys are given, so items are
        // matched by position.
        tabs.forEachIndexed { index, tab ->
            item {
                BodyMetricTabItem(
                    index = index,
                    tab = tab,
                    selectedTab = selectedTab,
                    selectedColor = selectedColor
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BodyMetricValueCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    label: String? = null,
    showIcon: Boolean = false,
    color: Color,
    hasBorder: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Without hasBorder no stroke is drawn; with it the stroke is 1dp in the accent color.
    val border = if (hasBorder) BorderStroke(1.dp, color) else null
    val shape = RoundedCornerShape(dimensionResource(id = R.dimen.body_metric_card_corner_radius))
    val elevation = dimensionResource(id = R.dimen.body_metric_card_elevation)

    Card(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        border = border,
        elevation = elevation
    ) {
        Column(
            modifier = Modifier.padding(keyline1Minus4Dp()),
            verticalArrangement = Arrangement.Top
        ) {
            Row(horizontalArrangement = Arrangement.Start) {
                Text(
                    text = title,
                    color = color,
                    fontWeight = FontWeight.Bold,
                    style = virtuagymTypography.caption
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start
            ) {
                // When showIcon is true the icon takes the place of both the subtitle and the
                // label, so neither is drawn.
                if (showIcon) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_baseline_not_interested_24),
                        contentDescription = stringResource(id = R.string.body_metric_plus_icon),
                        modifier = Modifier
                            .padding(top = contentSpacing())
                            .align(Alignment.CenterVertically)
                    )
                } else {
                    Row(
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = subtitle,
                            modifier = Modifier.align(Alignment.Bottom),
                            color = colorResource(id = R.color.common_text_grey_dark),
                            fontWeight = FontWeight.Bold,
                            style = virtuagymTypography.h3
                        )
                        // A null label is skipped. Any non-null label, even an empty one, is drawn
                        // with its padding, aligned to the subtitle's bottom and raised 2dp.
                        if (label != null) {
                            Text(
                                modifier = Modifier
                                    .align(Alignment.Bottom)
                                    .padding(start = labelSpacing(), bottom = 2.dp),
                                text = label,
                                color = colorResource(id = R.color.common_text_grey),
                                fontWeight = FontWeight.Bold,
                                style = virtuagymTypography.body1
                            )
                        }
                    }
                }
            }
        }
    }
}
