/*
 * Shows a brand-colored alert dialog with a single-choice radio list of reminder options. The
 * selected index is kept in local Compose state. On each tap, the chosen position is mapped onto
 * ReminderInAdvance.entries and passed to the listener. Both dismiss paths call onDismiss.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.theme.virtuagymTypography

@Composable
fun JoinedEventRadioGroup(
    options: List<String>,
    @StringRes
    titleRes: Int,
    color: Long,
    dialogColor: Long,
    initialSelectedIndex: Int,
    optionSelectedListener: (ReminderInAdvance) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no key, so later changes to initialSelectedIndex do not reset the selection
    // while this composable stays in the composition.
    val selectedIndex = remember { mutableIntStateOf(initialSelectedIndex) }
    BrandAwareAlertDialog(
        title = titleRes,
        onDismiss = { onDismiss() },
        content = {
            Column(
                modifier = Modifier.padding(dimensionResource(id = com.velrato.apps.ui.R.dimen.keyline_padding)),
                verticalArrangement = Arrangement.spacedBy(
                    dimensionResource(id = com.velrato.apps.ui.R.dimen.keyline_padding),
                ),
            ) {
                // The option text and the reported enum are tied only by position: index 1 reports
                // ReminderInAdvance.entries[1]. This means options must follow the enum order and
                // be no longer than entries, or a tap throws IndexOutOfBoundsException.
                options.forEachIndexed { index, text ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A tap updates the selection and notifies the listener right away; it
                        // does not close the dialog.
                        RadioButton(
                            selected = index == selectedIndex.intValue,
                            onClick = {
                                selectedIndex.intValue = index
                                optionSelectedListener(ReminderInAdvance.entries[selectedIndex.intValue])
                            },
                            colors = RadioButtonColors(
                                selectedColor = Color(color.toULong()),
                                unselectedColor = Color.Gray,
                                disabledSelectedColor = Color.Gray,
                                disabledUnselectedColor = Color.Gray,
                            ),
                        )
                        // Only the RadioButton handles clicks, so tapping the label text does not
                        // change the selection.
                        Text(
                            text = text,
                            modifier = Modifier.padding(dimensionResource(id = com.velrato.apps.ui.R.dimen.keyline_padding)),
                            style = virtuagymTypography.body2,
                        )
                    }
                }
            }
        },
        titleInverted = true,
        positiveButtonLabel = com.velrato.apps.ui.R.string.ok,
        brandColor = dialogColor,
        onDismissRequest = { onDismiss() },
    )
}
