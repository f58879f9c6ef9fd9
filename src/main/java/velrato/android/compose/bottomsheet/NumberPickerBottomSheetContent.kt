/*
 * Shows a modal bottom sheet with a title, a scrollable number picker and a save button, and
 * reports the chosen float to the caller. Each picker change goes into local state, and nothing
 * leaves that state until the save button is pressed. Pressing save reports the value but does not
 * hide the sheet in this code. Dismissal first hides the sheet through the caller's sheetState,
 * then calls onDismissRequest.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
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
import velrato.android.compose.R.color
import velrato.android.compose.R.dimen as spacing
import velrato.android.compose.R.string
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.components.NumberPicker
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.launch

@Composable
fun NumberPickerBottomSheetContent(
    @StringRes label: Int,
    minValue: Float,
    maxValue: Float,
    initialValue: Float,
    step: Float = 0f,
    buttonColor: Color = colorResource(color.primary),
    onSelectionConfirmed: (value: Float) -> Unit,
    onDismissRequest: () -> Unit,
    sheetState: SheetState
) {
    // The scope is tied to this composition, which lets the dismiss handler call the suspending
    // hide() from a plain callback.
    val coroutineScope = rememberCoroutineScope()

    val scrollState = rememberScrollState()

    // With no keys, remember keeps this state across recompositions, so a different initialValue
    // passed later does not reset a value the user already picked.
    val currentValue = remember { mutableFloatStateOf(initialValue) }

    DefaultModalBottomSheet(
        sheetState,
        {
            // Hide the sheet first, then report the dismissal
            coroutineScope.launch {
                // hide() suspends until the sheet is hidden, so onDismissRequest runs only after
                // that; if the scope is cancelled first, the callback never runs.
                sheetState.hide()
                onDismissRequest.invoke()
            }
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(id = spacing.base3)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(label),
                style = VirtuagymTypography.h4,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = spacing.base3),
                        top = dimensionResource(id = spacing.base3),
                        end = dimensionResource(id = spacing.base3),
                        bottom = dimensionResource(id = spacing.base2),
                    )
            )

            // The vertical scroll lets the picker scroll when the sheet has less height than the
            // picker needs.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The picker is seeded with initialValue and not currentValue; its selections
                    // flow back only through onNumberSelected. With step left at 0f, the picker
                    // gets 0f as its step.
                    NumberPicker(
                        onNumberSelected = { value -> currentValue.floatValue = value },
                        min = minValue,
                        max = maxValue,
                        value = initialValue,
                        step = step,
                        format = ""
                    )
                }
            }

            // Keyed on onSelectionConfirmed, so the click lambda is rebuilt only when that
            // callback changes. The lambda reads floatValue when clicked, so it sends the latest
            // pick without being rebuilt. For example, if the user scrolls from 70 to 72.5, a
            // click sends 72.5.
            val onButtonClick = remember(onSelectionConfirmed) { {
                onSelectionConfirmed.invoke(currentValue.floatValue)
            } }

            RoundedActionButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(id = spacing.base4),
                        vertical = dimensionResource(id = spacing.xLarger)
                    ),
                text = string.save,
                buttonColor = buttonColor,
                onClick = onButtonClick
            )
        }
    }
}
