/*
 * Renders a modal bottom sheet that lists compose-post options, with one clickable row per entry
 * showing an icon and a text label. The caller owns the sheet state and both callbacks. A row
 * click reports that row's index in the options list. A system back press or the sheet's own
 * dismiss request first animates the sheet closed and then calls onDismissRequest. A coroutine
 * scope remembered across recompositions runs those hide calls, because hiding suspends.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState
import kotlinx.coroutines.launch
import velrato.android.virtuagym.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComposePostOptionBottomSheetContent(
    options: List<ComposePostState.ComposePostOptions>,
    bottomSheetState: SheetState,
    tint: Color,
    onDismissRequest: () -> Unit,
    onItemClicked: (Int) -> Unit
) {
    // The scope is tied to this composable's lifetime, so a pending hide animation is cancelled if
    // the sheet leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Back presses are intercepted only while the sheet is shown; once it is hidden, they fall
    // through to other back handlers.
    BackHandler(enabled = bottomSheetState.isVisible) {
        coroutineScope.launch {
            // hide() suspends until the sheet has finished closing, so onDismissRequest runs only
            // after that; if the coroutine is cancelled first, the callback is skipped.
            bottomSheetState.hide()
            onDismissRequest()
        }
    }

    DefaultModalBottomSheet(
        sheetState = bottomSheetState,
        onDismissRequest = {
            coroutineScope.launch {
                // This keeps the same hide-then-notify order as the back handler, so both
                // dismissal paths end the same way.
                bottomSheetState.hide()
                onDismissRequest()
            }
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
        ) {
            // The index passed to onItemClicked is the entry's position in options, so the third
            // entry reports 2; reordering the list changes what each index means to the caller.
            options.forEachIndexed { number, option ->
                Box(
                    modifier = Modifier
                        .withSemanticsLabel("bottom_sheet_option")
                        .fillMaxWidth()
                        .clickable {
                            // Clicking a row does not hide the sheet here, so closing it after a
                            // choice is left to the caller.
                            onItemClicked(number)
                        }
                ) {
                    Icon(
                        modifier = Modifier
                            .withSemanticsLabel("bottom_sheet_option_check")
                            .padding(start = dimensionResource(id = R.dimen.default_margin_quarter))
                            .size(20.dp)
                            .align(Alignment.CenterStart),
                        painter = painterResource(id = option.imageResId),
                        contentDescription = "",
                        tint = tint
                    )

                    // The icon and the text share CenterStart alignment in the same Box, so the
                    // text's start padding is all that keeps it from drawing over the icon, and
                    // its top and bottom padding add to the row's height.
                    Text(
                        modifier = Modifier
                            .withSemanticsLabel("bottom_sheet_option_text")
                            .align(Alignment.CenterStart)
                            .padding(
                                start = dimensionResource(id = R.dimen.default_margin),
                                top = dimensionResource(id = R.dimen.default_margin_half_quarter),
                                bottom = dimensionResource(id = R.dimen.default_margin_half_quarter)
                            ),
                        text = stringResource(option.textResId),
                        style = VirtuagymTypography.body2,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
    }
}
