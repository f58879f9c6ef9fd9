/*
 * Shows a modal bottom sheet with one full-width, tappable row per option. Each row has an
 * optional icon and a text label, and both are tinted by the option's warning state. The caller
 * owns the `SheetState` and the `CoroutineScope`, and each hide runs as a coroutine in that scope.
 * Tapping a row only reports its index to `onItemClicked` and does not hide the sheet here.
 */
package velrato.android.compose.components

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OptionsBottomSheetContent(
        sheetState: SheetState,
        scope: CoroutineScope,
        options: List<BottomSheetOptions>,
        onDismissRequest: () -> Unit,
        onItemClicked: (index: Int) -> Unit,
) {
    // The handler is enabled only while the sheet is visible, so back presses reach other handlers
    // once it is hidden.
    BackHandler(sheetState.isVisible) {
        // This path only hides the sheet and does not call `onDismissRequest` itself.
        scope.launch { sheetState.hide() }
    }
    DefaultModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = { scope.launch {
            // `hide()` suspends until the hide animation ends, so the caller's callback on the
            // next line runs after the sheet is gone. If the coroutine is cancelled first, the
            // callback is skipped.
            sheetState.hide()
            onDismissRequest()
        }},
        bottomSheetContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top
            ) {
                    // The index passed to `onItemClicked` is the option's position in `options`.
                    // An empty list renders an empty column.
                    options.forEachIndexed { idx, option ->
                        val optionImageId = option.optionImageResId()
                        // The click handler sits on the full-width Box, so the icon, the text and
                        // any blank space form one tap target.
                        Box(modifier = Modifier
                            .withSemanticsLabel("bottom_sheet_option")
                            .fillMaxWidth()
                            .clickable { onItemClicked(idx) }
                        ) {
                            // A warning option uses `delete_color` for both the icon tint and the
                            // text.
                            val optionColor = if (option.isWarning()) {
                                colorResource(id = R.color.delete_color)
                            } else {
                                colorResource(id = R.color.textPrimary)
                            }
                            // The icon and the text are both aligned `CenterStart` in the same
                            // Box, so they share a start edge. The text's padding is what keeps it
                            // clear of the icon.
                            if (optionImageId != null) {
                                Icon(
                                    painter = painterResource(id = optionImageId),
                                    contentDescription = "",
                                    tint = optionColor,
                                    modifier = Modifier
                                        .withSemanticsLabel("bottom_sheet_option_check")
                                        .padding(start = dimensionResource(id = R.dimen.spacing_medium_small))
                                        .size(20.dp)
                                        .align(Alignment.CenterStart)
                                )
                            }
                            // Start padding is `spacing_large` when an icon exists and
                            // `spacing_medium_small` otherwise, which is the icon's own inset.
                            // Without an icon, the text starts where the icon would be. The
                            // vertical `spacing_small` padding sets the row height around the 20dp
                            // icon.
                            Text(
                                text = stringResource(id = option.optionNameResId()),
                                color = optionColor,
                                modifier = Modifier
                                    .withSemanticsLabel("bottom_sheet_option_text")
                                    .align(Alignment.CenterStart)
                                    .padding(
                                        start = if (optionImageId != null) dimensionResource(id = R.dimen.spacing_large) else dimensionResource(
                                            id = R.dimen.spacing_medium_small
                                        ),
                                        top = dimensionResource(id = R.dimen.spacing_small),
                                        bottom = dimensionResource(id = R.dimen.spacing_small),
                                    ),
                                textAlign = TextAlign.Start,
                                style = VirtuagymTypography.body2
                            )
                        }
                    }
            }
        }
    )
}
