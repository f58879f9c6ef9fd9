/*
 * Renders the habit library screen: a top bar, an optional filter chip, a three-column grid of
 * habit cards and a filter bottom sheet. Everything shown is read from the HabitLibraryState
 * returned by viewModel.subscribeToState. The screen changes data only through viewModel.setState
 * and loadHabits. Tapping the chip sets the sheet type and the visibility flag in state, which
 * makes displayBottomSheet compose the filter sheet. Picking or clearing a filter stores it,
 * reloads habits, hides the sheet and then resets both flags. Card taps go through the view
 * model's navigator to the detail page, the pro page or the settings page, depending on the habit.
 */
package velrato.android.features.habits.presentation.screen.library

import velrato.android.common.presentation.navigation.IProNavigator
import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import velrato.android.common.domain.branding.AccentColor
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.chip.OutlineChip
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.ResponsiveText
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitFilterType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Composes the filter sheet only while isBottomSheetVisible is true and bottomSheetType is
 * HABIT_FILTER. Any other combination emits nothing, and the sheet leaves composition as soon as
 * either value changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun displayBottomSheet(
    state: HabitLibraryState,
    viewModel: HabitLibraryViewModel,
    bottomSheetState: SheetState,
    accentColor: AccentColor,
    scope: CoroutineScope
) {
    when {
        state.isBottomSheetVisible -> {
            when (state.bottomSheetType) {
                HabitLibraryState.BottomSheetState.HABIT_FILTER -> {
                    // With null filterOptions no sheet is drawn, and the visibility flags keep
                    // whatever values they had.
                    state.filterOptions?.let { habitFilters ->
                        habitFilterBottomSheet(
                            habitFilters,
                            state.selectedFilter,
                            bottomSheetState,
                            accentColor,
                            onDismissRequest = {
                                viewModel.setState {
                                    // Resetting both the type and the flag clears the state, so a
                                    // later chip tap is a real state change that brings the sheet
                                    // back.
                                    copy(
                                        bottomSheetType = HabitLibraryState.BottomSheetState.NONE,
                                        isBottomSheetVisible = false
                                    )
                                }
                            },
                            onFilterPicked = { filter ->
                                scope.launch {
                                    // Set selected filter and fetch habit list
                                    viewModel.setState { copy(selectedFilter = filter) }
                                    // The filter is written to state before loadHabits runs, so a
                                    // reload that reads the filter from state sees the new one,
                                    // including null after a clear.
                                    viewModel.loadHabits()

                                    // Hide bottom sheet
                                    bottomSheetState.hide()
                                    viewModel.setState {
                                        copy(
                                            bottomSheetType = HabitLibraryState.BottomSheetState.NONE,
                                            isBottomSheetVisible = false
                                        )
                                    }
                                }
                            }
                        )
                    }
                }

                else -> Unit
            }
        }
    }
}

/**
 * Draws one grid cell for a habit. hasNoEnd() decides the active look. An active card is elevated,
 * has no border, tints its icon with the habit type's colour and shows the habit's summary. An
 * inactive card is flat with a 1 dp border, uses the disabled tint and shows the disabled
 * description.
 */
@Composable
fun habitCard(
    modifier: Modifier = Modifier,
    habit: Habit,
    activity: Activity,
    onCardClicked: (Habit) -> Unit
) {
    val isHabitActive = habit.hasNoEnd()
    // Elevation and border never apply together: an active card has elevation and no border, and
    // an inactive card has a border and zero elevation.
    val cardElevation = if (isHabitActive) {
        contentSpacing()
    } else {
        0.dp
    }
    val cardBorder = if (isHabitActive) {
        null
    } else {
        BorderStroke(width = 1.dp, color = colorResource(id = R.color.dark_surface_color_border))
    }

    Card(
        modifier = modifier
            .padding(contentSpacing())
            .fillMaxWidth(),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.shape_radius_default)),
        border = cardBorder,
        elevation = cardElevation
    ) {
        // clickable comes before padding in the modifier chain, so the click and ripple area
        // covers the whole card, not just the padded content.
        Column(
            modifier = Modifier
                .clickable(
                    enabled = true,
                    onClick = { onCardClicked(habit) }
                )
                .fillMaxSize()
                .padding(keyline1Minus4Dp()),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The caption reads one of two labels, chosen by isDaily, and is upper-cased with
                // the current locale.
                Text(
                    text = if (habit.isDaily) {
                        stringResource(id = R.string.habit_create_subtitle_everyday_habit)
                    } else {
                        stringResource(id = R.string.onetime_counter_caption)
                    }.toUpperCase(Locale.current),
                    color = colorResource(id = R.color.primary_text_color_colorAccent_icon),
                    fontWeight = FontWeight.Bold,
                    style = virtuagymTypography.caption.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
                // Show pro icon
                if (habit.isPro) {
                    // The pro badge is shown for every pro habit, whether or not the user has pro
                    // access.
                    Image(
                        painter = painterResource(id = R.drawable.pro_grey),
                        modifier = Modifier.width(20.dp),
                        contentDescription = "Icon"
                    )
                }
            }
            // The icon, its active colour and the name below it all come from the resource ids on
            // habit.habitType.
            Icon(
                modifier = Modifier
                    .padding(top = contentSpacing())
                    .size(keyline1Plus8Dp())
                    .align(Alignment.CenterHorizontally),
                painter = painterResource(id = habit.habitType.iconResId),
                contentDescription = "Icon",
                tint = if (isHabitActive) {
                    colorResource(id = habit.habitType.colorResId)
                } else {
                    colorResource(id = R.color.disabled_color_filter)
                }
            )
            // The name is limited to a single line.
            ResponsiveText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = labelSpacing()),
                text = stringResource(id = habit.habitType.nameResId),
                textAlign = TextAlign.Center,
                style = virtuagymTypography.body1.copy(fontWeight = FontWeight.Bold),
                maxLines = 1,
                alignment = Alignment.Center,
                color = if (isHabitActive) {
                    colorResource(id = R.color.primary_text_color)
                } else {
                    colorResource(id = R.color.primary_text_color_colorAccent_icon)
                }
            )
            // The summary text needs the activity, which is why habitCard takes an Activity
            // parameter.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = if (!isHabitActive) {
                    stringResource(id = R.string.transform_disabled_description)
                } else {
                    habit.getSummaryText(activity)
                },
                color = colorResource(id = R.color.primary_text_color_colorAccent_icon),
                textAlign = TextAlign.Center,
                style = virtuagymTypography.body2
            )
        }
    }
}

/**
 * Maps the options to their display strings in the same order, so the index passed to
 * onItemClicked points back into the same list. For example, with options [A, B, C] and B
 * selected, selectedIndex is 1, and tapping index 2 reports C. With no selected filter,
 * selectedIndex is null. onClear reports null, which callers treat as "no filter".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun habitFilterBottomSheet(
    options: List<HabitFilterType>,
    selectedFilter: HabitFilterType?,
    bottomSheetState: SheetState,
    accentColor: AccentColor,
    onDismissRequest: () -> Unit,
    onFilterPicked: (HabitFilterType?) -> Unit
) {
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        titleRes = R.string.select_habits,
        itemNames = options.map { stringResource(id = it.nameResId) },
        selectedIndex = selectedFilter?.let { options.indexOf(it) },
        selectedColor = Color(color = accentColor.resolveColor()),
        // Description: reset to no filter
        onClear = {
            onFilterPicked(null)
        },
        onDismiss = onDismissRequest,
        // Description: picked the selected filter
        onItemClicked = { index ->
            onFilterPicked(options[index])
        }
    )
}

/**
 * Entry composable for the library. It must be hosted in a HabitLibraryActivity, because the
 * LocalContext cast fails otherwise. That activity is also passed to each card and is closed by
 * the back action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun habitLibraryScreen(
    viewModel: HabitLibraryViewModel,
    accentColor: AccentColor
) {
    val activity = LocalContext.current as HabitLibraryActivity
    val state = viewModel.subscribeToState()
    val habits = state.habits
    val gridState = rememberLazyGridState()
    // The scroll flag is remembered state that is read only when the filter bar's elevation is
    // computed.
    val isScrolled = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // LaunchedEffect for grid scroll state
    LaunchedEffect(gridState) {
        // Emits each time the pixel offset inside the first visible item changes. Any positive
        // offset marks the grid as scrolled, which raises the filter bar's elevation.
        snapshotFlow { gridState.firstVisibleItemScrollOffset }
            .collect { offset ->
                isScrolled.value = offset > 0
            }
    }

    // The back arrow in the top bar finishes the activity and does not go through the view model.
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            CustomTopAppBar(
                title = stringResource(id = R.string.habit_library_title),
                iconActionResId = R.drawable.ic_arrow_back,
                onAction = { activity.finish() }
            )
        },
        backgroundColor = colorResource(id = R.color.background_color)
    ) { scaffoldPadding ->
        // Display bottom sheet
        displayBottomSheet(
            state = state,
            viewModel = viewModel,
            bottomSheetState = bottomSheetState,
            accentColor = accentColor,
            scope = scope
        )

        // The column holds the filter bar above the grid. It takes the scaffold's padding plus the
        // navigation bar inset.
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top
        ) {
            // The filter bar appears only when filterOptions is non-null. The chip shows the
            // selected filter's name, or the default label when no filter is selected.
            state.filterOptions?.let { habitFilters ->
                val buttonText = state.selectedFilter?.let {
                    stringResource(id = it.nameResId)
                } ?: stringResource(id = R.string.habit_library_filter_button)

                // The bar is flat at the top of the list and takes the standard app bar elevation
                // once the grid has been scrolled.
                val elevation = if (isScrolled.value) {
                    AppBarDefaults.TopAppBarElevation
                } else {
                    0.dp
                }
                // zIndex 1f draws the bar after its sibling grid, so its shadow falls over the
                // cards instead of under them.
                Surface(
                    modifier = Modifier.zIndex(1f),
                    elevation = elevation
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = keyline1(),
                                vertical = contentSpacing()
                            ),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The chip is shown as activated whenever any filter is selected.
                        OutlineChip(
                            modifier = Modifier.height(40.dp),
                            label = buttonText,
                            accentColor = Color(color = accentColor.resolveColor()),
                            isActivated = state.selectedFilter != null,
                            onChipClicked = {
                                viewModel.setState {
                                    // Setting the type and the visibility flag here is all it
                                    // takes to open the sheet, because displayBottomSheet reacts
                                    // to these two values.
                                    copy(
                                        bottomSheetType = HabitLibraryState.BottomSheetState.HABIT_FILTER,
                                        isBottomSheetVisible = true
                                    )
                                }
                            }
                        )
                    }
                }
            }

            // Uses three fixed columns. For example, seven habits fill two full rows and leave one
            // card in a third row.
            LazyVerticalGrid(
                modifier = Modifier
                    .padding(horizontal = contentSpacing()),
                columns = GridCells.Fixed(3),
                state = gridState
            ) {
                // Cards are taken by index from the habits list read at the top of this
                // composition.
                items(count = habits.size) { index ->
                    habitCard(
                        habit = habits[index],
                        activity = activity,
                        onCardClicked = { clickedHabit ->
                            with(viewModel) {
                                // The branch order matters. An active habit always opens its
                                // detail page, even a pro habit for a user without pro access.
                                // Only habits that are not active, are pro and are opened by a
                                // user without pro access go to the pro page. Every other habit
                                // opens its settings.
                                when {
                                    (clickedHabit.hasNoEnd()) -> {
                                        navigator.openHabitDetail(clickedHabit)
                                    }

                                    (clickedHabit.isPro && !userDetails.hasProAccess()) -> {
                                        // Open pro dialog
                                        (navigator.habitsNavigator as IProNavigator).openProPage()
                                    }

                                    else -> {
                                        // This branch covers habits that are not active and are
                                        // either free or opened by a user who has pro access.
                                        navigator.openHabitSettings(clickedHabit)
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
