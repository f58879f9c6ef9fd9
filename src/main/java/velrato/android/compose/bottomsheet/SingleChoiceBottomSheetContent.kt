/*
 * Renders a modal bottom sheet listing text options with a bold title, an optional Clear action,
 * optional per-row icons and a check mark on the selected row. The caller owns all state: the
 * sheet state, the selected index and every callback. This composable only reports clicks and
 * never changes the selection itself. Back presses and dismiss requests both hide the sheet
 * through a coroutine, because hiding is a suspend call that animates.
 */
package velrato.android.compose.bottomsheet

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.R
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.virtuagymTypography
import kotlinx.coroutines.launch

/**
 * maxHeight defaults to the full screen height, so on a screen 800 dp tall the content may grow to
 * 800.dp before it starts to scroll.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleChoiceBottomSheetContent(
    sheetState: SheetState,
    @StringRes titleRes: Int,
    itemNames: List<String>,
    itemIcons: List<Int>? = null,
    selectedIndex: Int? = null,
    @DrawableRes checkIconRes: Int = R.drawable.ic_checkmark,
    selectedColor: Color = colorResource(R.color.primary),
    iconTint: Color? = null,
    maxHeight: Dp = (LocalConfiguration.current.screenHeightDp * 1f).dp,
    onClear: (() -> Unit)? = null,
    onDismiss: () -> Unit = {},
    onItemClicked: (position: Int) -> Unit
) {
    // The scope is bound to this composition, so any pending hide launched from it is cancelled if
    // the sheet leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Remembered so the scroll offset survives recomposition while the sheet stays open.
    val bottomSheetScrollState = rememberScrollState()

    // Enabled only while the sheet is visible, so once it is hidden the back press falls through
    // to other handlers.
    BackHandler(enabled = sheetState.isVisible) {
        coroutineScope.launch {
            sheetState.hide()
        }
    }

    // hide() suspends until the hide finishes. That is why onDismiss runs inside the same launch,
    // right after it.
    DefaultModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = {
            coroutineScope.launch {
                sheetState.hide()
                // Runs only after hide() returns, so the caller sees the dismissal once the sheet
                // is already hidden.
                onDismiss()
            }
        }
    ) {
        // heightIn caps the height without forcing it. A short list wraps its content, and a list
        // taller than maxHeight scrolls inside this column.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight)
                    .verticalScroll(bottomSheetScrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = keyline1())
                        .padding(
                            start = keyline1(),
                            end = contentSpacing()
                        ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all the row width the Clear button does not use,
                // which pushes the button to the end edge.
                Text(
                    text = stringResource(titleRes),
                    modifier =
                        Modifier
                            .weight(1f)
                            .padding(end = contentSpacing()),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    style = virtuagymTypography.h4
                )

                // The Clear button appears only when a callback is supplied. Clicking it neither
                // hides the sheet nor changes selectedIndex, so the caller must do both.
                if (onClear != null) {
                    TextButton(onClick = { onClear() }) {
                        Text(
                            text = stringResource(R.string.clear),
                            color = selectedColor,
                            textAlign = TextAlign.End,
                            style = virtuagymTypography.body2.copy(fontWeight = FontWeight.Bold)
                        )
                    }
                }
            }

            Column(modifier = Modifier.fillMaxWidth()) {
                // Each row's click reports its own zero-based index, which matches the position in
                // itemNames and in itemIcons.
                itemNames.forEachIndexed { index, item ->

                    Row(
                        modifier =
                            Modifier
                                .withSemanticsLabel("bottom_sheet_option")
                                .fillMaxWidth()
                                .clickable {
                                    // The click does not hide the sheet or move the check mark.
                                    // The caller must update selectedIndex or hide the sheet in
                                    // response.
                                    onItemClicked(index)
                                },
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Icons show only when itemIcons is non-empty, and then it is indexed by
                        // each item position, so it needs at least as many entries as itemNames. A
                        // shorter list throws IndexOutOfBounds; a null iconTint leaves the icons
                        // untinted.
                        if (!itemIcons.isNullOrEmpty()) {
                            Image(
                                painter = painterResource(itemIcons[index]),
                                contentDescription = null,
                                modifier =
                                    Modifier
                                        .padding(
                                            start = keyline1(),
                                            top = keyline1(),
                                            bottom = keyline1()
                                        )
                                        .size(dimensionResource(velrato.android.common.R.dimen.icon_size_s)),
                                colorFilter = iconTint?.let { ColorFilter.tint(it) }
                            )
                        }

                        // weight(1f) lets the text take the space between the icon and the check
                        // mark, so the check stays at the row's end. With softWrap off, a long
                        // name is not wrapped and is cut with an ellipsis.
                        Text(
                            text = item,
                            modifier =
                                Modifier
                                    .withSemanticsLabel("bottom_sheet_option_text")
                                    .weight(1f)
                                    .padding(dimensionResource(velrato.android.common.R.dimen.spacing_l)),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 2,
                            style = virtuagymTypography.body1
                        )
                        // A null selectedIndex, or one outside the list, shows no check on any
                        // row. A selectedIndex of 2 marks the third row.
                        if (selectedIndex == index) {
                            Icon(
                                painter = painterResource(checkIconRes),
                                contentDescription = "",
                                modifier =
                                    Modifier
                                        .withSemanticsLabel("bottom_sheet_option_check")
                                        .padding(end = dimensionResource(velrato.android.common.R.dimen.spacing_l))
                                        .size(20.dp)
                                        .align(Alignment.CenterVertically),
                                tint = selectedColor
                            )
                        }
                    }
                }
            }
            // Adds empty space the height of a button below the last option. It sits inside the
            // scrolling column, so it counts toward maxHeight and the last row can scroll clear of
            // it.
            Spacer(modifier = Modifier.height(dimensionResource(velrato.android.common.R.dimen.button_height)))
        }
    }
}
