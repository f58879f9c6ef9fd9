/*
 * Shows a modal bottom sheet with a title, a scrollable list of item names with checkboxes and a
 * confirm button, and reports which item indices the user has chosen. The selection lives in a
 * remembered state holding a list of indices, seeded from preSelectedPositions. Tapping a row and
 * changing its checkbox both update that list through onPositionSelected, which replaces it with a
 * new list. Dismissing the sheet first waits for it to hide, then calls onDismissRequest. The
 * confirm button only passes a copy of the current indices to onSelectionConfirmed and leaves
 * hiding the sheet to the caller.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.material.Text
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.components.RoundedCheckBox
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.launch

/**
 * Positions in preSelectedPositions and in the confirmed list are indices into itemNames.
 * bottomSheetState must be the same state the caller uses to show the sheet, because dismissal
 * hides it through this object.
 */
@Composable
fun MultiChoiceBottomSheetContent(
    @StringRes title: Int,
    itemNames: List<String>,
    preSelectedPositions: List<Int>,
    color: Color = colorResource(id = R.color.theme_primary),
    onSelectionConfirmed: (List<Int>) -> Unit,
    onDismissRequest: () -> Unit,
    bottomSheetState: SheetState
) {

    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // Because remember has no key, preSelectedPositions is read only on first composition, and
    // later changes to that argument do not reset the selection.
    val selectedItemsList = remember { mutableStateOf(preSelectedPositions) }

    // Builds a new list instead of mutating in place, so assigning it to the state notifies
    // Compose and the rows recompose. An absent position with selected true is appended, and every
    // other case removes its first occurrence. For example, from [1, 3], (2, true) gives [1, 3, 2]
    // and (3, false) gives [1].
    fun onPositionSelected(position: Int, selected: Boolean) {
        selectedItemsList.value = selectedItemsList.value
            .toMutableList()
            .apply {
                // The list keeps the order in which items were toggled, not index order, and that
                // order reaches onSelectionConfirmed.
                if (contains(position).not()
                    && selected
                ) {
                    add(position)
                } else {
                    // On a MutableList<Int>, Kotlin resolves this remove to removal by element,
                    // not by index.
                    remove(position)
                }
            }
    }

    // Toggles a position: a row that is not selected is asked to be selected, and a selected one
    // is cleared.
    fun selectItem(position: Int) {
        onPositionSelected(
            position,
            selectedItemsList.value.contains(position).not()
        )
    }


    DefaultModalBottomSheet(
        onDismissRequest = {
            coroutineScope.launch {
                // hide() suspends until the hide animation ends, so the caller's callback runs
                // only after the sheet is fully hidden.
                bottomSheetState.hide()
                onDismissRequest()
            }
        },
        sheetState = bottomSheetState
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    bottom = dimensionResource(id = R.dimen.content_margin)
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.content_margin),
                        top = dimensionResource(id = R.dimen.content_margin),
                        end = dimensionResource(id = R.dimen.content_margin),
                        bottom = dimensionResource(id = R.dimen.general_margin_major_small)
                    ),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                style = VirtuagymTypography.h4
            )
            // The confirm button sits inside this scrolling column, so with a long list it scrolls
            // with the items rather than staying pinned.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.Start,
            ) {

                // The index from forEachIndexed is the position stored in the selection, so it
                // matches itemNames order.
                itemNames.forEachIndexed { index, item ->


                    Row(
                        modifier = Modifier
                            .withSemanticsLabel("bottom_sheet_option")
                            .fillMaxWidth()
                            .clickable {
                                // The whole row is clickable, so tapping the text toggles the item
                                // the same way the checkbox does.
                                selectItem(index)
                            },
                        horizontalArrangement = Arrangement.Start,

                        ) {
                        Text(
                            text = item,
                            modifier = Modifier
                                .withSemanticsLabel("bottom_sheet_option_text")
                                .align(Alignment.CenterVertically)
                                .weight(1f, false)
                                .padding(
                                    horizontal = keyline1(),
                                    vertical = contentSpacing()
                                ),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = VirtuagymTypography.body1
                        )
                        // Reading the state here makes each row recompose when the selection list
                        // is replaced.
                        val isSelected = selectedItemsList.value.contains(index)
                        // Turning off minimum touch target enforcement keeps the checkbox at the
                        // 18dp Box size instead of letting it grow to the minimum touch area.
                        CompositionLocalProvider(
                            LocalMinimumTouchTargetEnforcement provides false
                        ) {
                            Box(
                                Modifier
                                    .padding(end = dimensionResource(id = R.dimen.content_margin))
                                    .size(18.dp)
                                    .align(Alignment.CenterVertically)
                            ) {
                                // The checkbox passes its requested value straight through instead
                                // of toggling, so the row click and the checkbox share one update
                                // path.
                                RoundedCheckBox(
                                    checked = isSelected,
                                    checkedColor = color,
                                    onCheckedChange = {
                                        onPositionSelected(
                                            position = index,
                                            selected = it
                                        )
                                    }
                                )
                            }
                        }
                    }

                }

                // toList() hands the callback a snapshot, so later toggles do not change a list
                // the caller already received.
                RoundedActionButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.spacing_1_5),
                            vertical = dimensionResource(id = R.dimen.spacing_0_25)
                        ),
                    textResId = R.string.select,
                    color = color,
                    onClick = {
                        onSelectionConfirmed(selectedItemsList.value.toList())
                    }
                )


            }

        }
    }
}
